/*
 * Drives one remote-control widget's content. It starts on an add tile, and each JSON result from
 * the host goes through setAddWidgetRemotesResult. That method parses the result, compares it with
 * the copy stored in WidgetPrefs, and then swaps in or refreshes an IotControllerView for the
 * first device. The container shows the view held in mCurrentControlView, since showView clears it
 * before adding. Clicking the add tile opens the add page, and whether that succeeded decides if
 * later network errors are shown. getDeepShortcutsData builds the long-press menu entry from the
 * current widget and device ids.
 */
package com.vivo.widget.iot.remoteControl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.vivo.widget.iot.R;
import com.vivo.widget.iot.WidgetKeys;
import com.vivo.widget.iot.account.VivoAccountManager;
import com.vivo.widget.iot.remoteControl.model.AddWidgetRemotesResult;
import com.vivo.widget.iot.remoteControl.model.DeviceInfo;
import com.vivo.widget.iot.remoteControl.view.AddControllerView;
import com.vivo.widget.iot.remoteControl.view.IotControllerView;
import com.vivo.widget.iot.remoteControl.view.WidgetFrameLayout;
import com.vivo.widget.iot.utils.AppUtils;
import com.vivo.widget.iot.utils.GsonUtils;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;
import com.vivo.widget.iot.utils.PackageUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetViewManager implements ViewPager.OnPageChangeListener, View.OnClickListener {

  private static final String TAG = "WidgetViewManager";
  public static final Uri WIDGET_URI = Uri.parse("content://com.vivo.widget.vhome/" + "RemoteControllerWidget");

  Context mContext;

  /**
   * Zero until a successful result supplies the widget id; the add tile made in the constructor
   * gets that zero.
   */
  int mAppWidgetId;

  private AddWidgetRemotesResult mAddWidgetRemotesResult;

  /**
   * The view last passed to showView, either the add tile or a device view.
   */
  WidgetFrameLayout mCurrentControlView;
  /**
   * Cached add tile, reused while its theme still matches mIsDarkTheme.
   */
  private AddControllerView mAddControllerView;

  private RelativeLayout mContainer;

  private boolean mIsDarkTheme;
  /**
   * Set only by onClick from the add-page launch result; until then, timeout errors are not shown.
   */
  boolean canShowError;

  private boolean mIsFirstTimeSame;

  /**
   * Device of the first entry in the last applied result, sent in the shortcut data.
   */
  private String mDeviceId;

  /**
   * Shows the add view at once, while mAppWidgetId is still 0.
   */
  public WidgetViewManager(Context context, boolean isDarkTheme, View view) {
    mIsFirstTimeSame = true;
    this.mContext = context;
    this.mIsDarkTheme = isDarkTheme;
    LogUtils.info(TAG, "initView start, mIsDarkTheme: " + mIsDarkTheme);
    // If the layout has no such id, mContainer stays null and showView only records the current
    // view.
    mContainer = view.findViewById(R.id.remote_control_container);
    LogUtils.info(TAG, "initView setAdapter end");
    this.showAddView();
  }

  final void showAddView() {
    AddControllerView addView;
    // A theme change forces a new tile, since the cached one was built for the old theme.
    if (mAddControllerView != null && mAddControllerView.isDarkTheme() == mIsDarkTheme) {
      addView = mAddControllerView;
      LogUtils.info(TAG, "already init and theme is not changed. ");
    } else {
      LogUtils.info(TAG, "first init AddControlView or theme is changed. ");
      addView = new AddControllerView(mContext, mIsDarkTheme);
      this.mAddControllerView = addView;
    }
    // Id and listener are set again on each call, so a reused tile picks up the current widget id.
    addView.setWidgetId(mAppWidgetId);
    addView.setOnClickListener(this);
    this.showView(addView);
  }

  private void showView(WidgetFrameLayout view) {
    mCurrentControlView = view;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    if (mContainer != null) {
      // Clearing first keeps a single child, which showErrorMessage relies on when it reads child
      // 0.
      mContainer.removeAllViews();
      mContainer.addView(mCurrentControlView, params);
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageSelected(int position) {
    LogUtils.info(TAG, "onPageSelected position-" + position);
  }

  /**
   * A power result with code 7001 means the account is logged out: back to the add tile, as for
   * a remotes result with that code.
   */
  public final void handleControlFailure() {
    LogUtils.error(TAG, "control failure, logout");
    showAddView();
  }

  public final void handleInactive() {
    LogUtils.info(TAG, "[onWidgetInactive] mCurrentControlView == null " + (mCurrentControlView == null));
    if (mCurrentControlView != null) {
      mCurrentControlView.onInactive();
    }
  }

  public final void showErrorIfActive(String errMsg) {
    if (canShowError) {
      showErrorMessage(errMsg);
    }
  }

  private void showErrorMessage(String errMsg) {
    LogUtils.info(TAG, "[showErrMsg] errMsg: " + errMsg);
    // The error goes to the container's first child, the view showView put there; other child
    // types are skipped.
    if (mContainer != null && mContainer.getChildCount() > 0) {
      View childAt = mContainer.getChildAt(0);
      if (childAt instanceof WidgetFrameLayout) {
        WidgetViewManager.showErrorOnLayout((WidgetFrameLayout) childAt, errMsg);
      }
    }
  }

  private static void showErrorOnLayout(WidgetFrameLayout view, String errMsg) {
    if (view != null) {
      view.showErrorMsg(errMsg);
    }
  }

  @Override
  public final void onClick(View view) {
    if (view.getId() == R.id.content_container) {
      LogUtils.debug(TAG, "onClick");
      // Only the add tile's content view leads here; the launch result gates later error messages
      // through showErrorIfActive.
      canShowError = IntentUtils.gotoAddWidgetRemotePage(mContext, mAppWidgetId);
    }
  }

  public final void setAddWidgetRemotesResult(String json, boolean isFirstRequest) {
    LogUtils.debug(TAG, "setAddWidgetRemotesResult resetPos: " + isFirstRequest);
    // A parse failure is treated like a null result: it is logged and the method returns without
    // changing the view.
    try {
      this.mAddWidgetRemotesResult = GsonUtils.getGson().fromJson(json, AddWidgetRemotesResult.class);
    } catch (Exception e) {
      LogUtils.error(TAG, "exception: " + e);
      this.mAddWidgetRemotesResult = null;
    }
    boolean modified;

    if (mAddWidgetRemotesResult == null) {
      LogUtils.error(TAG, "setAddWidgetRemotesResult, mAddWidgetRemotesResult=null");
      return;
    }
    // Of the failed results only 408 and 7001 act: 408 shows the network error if errors are
    // enabled, and 7001 returns to the add tile; any other code is ignored.
    if (!mAddWidgetRemotesResult.isSuccessful()) {
      LogUtils.error(TAG, "response fail");
      if (mAddWidgetRemotesResult.getCode() == 408) {
        LogUtils.error(TAG, "timeout");
        showErrorIfActive(mContext.getString(R.string.network_err));
        return;
      }
      if (mAddWidgetRemotesResult.getCode() == 7001) {
        LogUtils.error(TAG, "logout");
        showAddView();
        return;
      }
      return;
    }
    // The widget id is taken only from a successful result, and before the stored copy is looked
    // up under that id's key.
    mAppWidgetId = mAddWidgetRemotesResult.getWidgetId();
    LogUtils.debug(TAG, "setAddWidgetRemotesResult, widgetId: " + mAddWidgetRemotesResult.getWidgetId());

    String widgetParamKey;
    String widgetParam;
    try {
      widgetParamKey = WidgetKeys.getWidgetKey(mAppWidgetId);
      widgetParam = WidgetPrefs.getWidgetParam(mContext, widgetParamKey);
    } catch (Exception e) {
      LogUtils.error(TAG, "setAddWidgetRemotesResult, ex: " + e);
      return;
    }
    // Identical JSON stops here, so after the first time an unchanged host answer never rebuilds
    // or refreshes the view.
    modified = isModified(json, widgetParam);
    LogUtils.info(TAG, "setAddWidgetRemotesResult modified---> " + modified);
    if (!modified) {
      return;
    }

    List<DeviceInfo> deviceData = this.mAddWidgetRemotesResult.getDeviceData();
    if (deviceData == null) {
      LogUtils.error(TAG, "setAddWidgetRemotesResult, deviceData is null");
      return;
    }
    if (this.mCurrentControlView == null) {
      LogUtils.error(TAG, "setAddWidgetRemotesResult, mCurrentControlView == null");
      return;
    }
    // An empty device list shows the add tile unless it is already up, and leaves the stored JSON
    // as it was.
    if (deviceData.isEmpty()) {
      LogUtils.info(TAG, "deviceDataList is empty");
      if (!(this.mCurrentControlView instanceof AddControllerView)) {
        this.showAddView();
      }
      return;
    }
    // Only the first device is used; the JSON is stored just before it is shown, so the next
    // identical result is skipped.
    DeviceInfo deviceInfo = deviceData.get(0);
    mDeviceId = deviceInfo.getDeviceId();
    WidgetPrefs.setWidgetParam(mContext, widgetParamKey, json);
    if (mCurrentControlView instanceof AddControllerView) {
      // Coming from the add tile, a new device view is shown first and then given the id and data.
      IotControllerView view = new IotControllerView(mContext, mIsDarkTheme);
      this.showView(view);
      view.setWidgetId(mAppWidgetId);
      view.setData(deviceInfo, null);
    } else if (mCurrentControlView instanceof IotControllerView) {
      mCurrentControlView.setWidgetId(mAppWidgetId);
      mCurrentControlView.setData(deviceInfo, null);
    }
    LogUtils.debug(TAG, "setAddWidgetRemotesResult end");
  }

  // Unchanged data still counts as modified once, so the view gets built the first time.
  private boolean isModified(String newData, String preData) {
    LogUtils.info(TAG, "isModified: mIsFirstTimeSame " + mIsFirstTimeSame);
    // Example: with "A" stored, a new "A" gives true on the first call and false afterwards, while
    // a new "B" gives true every time.
    if (!TextUtils.equals(newData, preData)) {
      return true;
    } else if (mIsFirstTimeSame) {
      mIsFirstTimeSame = false;
      return true;
    }
    return false;
  }

  public final String getDeepShortcutsData() {
    // Without the host app or its widget support there is no menu data, and null is returned.
    if (!PackageUtils.isPackageInstalled(mContext, "com.vivo.vhome")
        || !AppUtils.hasIotWidgetSupport(mContext, "com.vivo.vhome")) {
      return null;
    }

    String data = "{}";

    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    JSONObject itemData = new JSONObject();

    boolean isLogin = VivoAccountManager.isLogin(mContext);

    try {
      itemData.put("id", "1");
      itemData.put("type", 1);
      itemData.put("action", "com.vivo.vhome.ACTION_DEVICE_ATOMIC");

      String component = "com.vivo.vhome/com.vivo.vhome.atomic.AtomicDeviceManageActivity";

      // When logged out, the entry points to this app's account jump screen, and putting null
      // under action removes that key from the object.
      if (!isLogin) {
        component = "com.vivo.widget.iot/com.vivo.widget.iot.account.AccountJumpActivity";
        itemData.put("action", null);
      }

      itemData.put("component", component);

      itemData.put("title", mContext.getResources().getString(R.string.replace_device));

      JSONObject valueObject = new JSONObject();
      valueObject.put("appWidgetId", mAppWidgetId);
      // If no device has been applied yet, mDeviceId is null and put drops the deviceId key.
      valueObject.put("deviceId", mDeviceId);
      valueObject.put("reason", "menu");
      // Both value and shortcut hold nested JSON as strings, not as objects.
      itemData.put("value", valueObject.toString());

      jsonArray.put(itemData);

      jsonObject.put("shortcut", jsonArray.toString());
      data = jsonObject.toString();
    } catch (JSONException e) {
      LogUtils.error("WidgetViewManager", "getWidgetDeepShortcutsData error e=" + e.getMessage());
    }
    // Runs on every path past the install check, including after a JSON error, so the current view
    // is told it is inactive whenever the menu is built.
    handleInactive();
    return data;
  }
}
