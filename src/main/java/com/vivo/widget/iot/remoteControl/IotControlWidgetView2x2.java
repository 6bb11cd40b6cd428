/*
 * Hosts a remote control widget card that the launcher builds through RemoteViews, leaving all
 * drawing to a WidgetViewManager and all device traffic to a WidgetAidlServiceManager. The host
 * pushes data in through setParams and state changes through onWidgetStateChange, while local
 * broadcasts from the card's controls arrive in mReceiver. Service calls and the static widget-id
 * maps are handled on one shared background thread reached through checkHandlerInit, and view
 * updates are posted back to the main thread through mHandler. Attaching registers the receiver
 * and requests data; detaching releases the service connection, drops pending main-thread posts
 * and unregisters the receiver.
 */
package com.vivo.widget.iot.remoteControl;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.aidl.IDeviceAtomicCallback;
import com.vivo.widget.iot.R;
import com.vivo.widget.iot.report.DataReportHelper;
import com.vivo.widget.iot.remoteControl.model.AddWidgetRemotesResult;
import com.vivo.widget.iot.remoteControl.service.WidgetAidlServiceManager;
import com.vivo.widget.iot.remoteControl.view.AddControllerView;
import com.vivo.widget.iot.remoteControl.view.IotControllerView;
import com.vivo.widget.iot.utils.GsonUtils;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;
import com.vivo.widget.iot.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Desc 远程控制
 */
@RemoteViews.RemoteView
public class IotControlWidgetView2x2 extends RelativeLayout implements IVivoWidgetBase {

    private static final String TAG = "IotControlWidgetView2x2";
    /**
     * Created lazily by checkHandlerInit and shared by every instance of this view in the process,
     * so all cards run their background work one after another on one thread.
     */
    private static HandlerThread sHandlerThread;
    private static Handler sHandler;
    /**
     * Old-to-new widget id pairs whose changeAppWidgetId call threw. retryChangeAppWidgetId
     * resends them on each request and removes a pair once its call succeeds; being static, a pair
     * queued by one instance can be sent by another.
     */
    private static final Map<Long, Long> sRetryWidgetIds = new HashMap<Long, Long>();
    /**
     * Old widget ids already handled by handleChangeWidgetId, mapped to their new id; an old id is
     * acted on once per process, and nothing in this class removes entries.
     */
    private static final Map<Long, Long> sHandledWidgetIds = new HashMap<>();
    /**
     * Bound to the main looper; view changes made from the background thread or from service
     * callbacks are posted here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private int mAppWidgetId;
    private WidgetViewManager mWidgetViewManager;
    /**
     * Set when the page delivers remotes through setParams, so the next active state skips one
     * request and then clears it.
     */
    private boolean isSetRemotesFromPage;
    /**
     * Assigned and read only inside runnables posted through checkHandlerInit, so all its accesses
     * run on the shared background thread.
     */
    private WidgetAidlServiceManager mWidgetAidlServiceManager;
    private boolean mIsDarkTheme;
    /**
     * elapsedRealtime in milliseconds of the last request that passed the widget-id and network
     * checks; used for the 500 ms throttle.
     */
    private long mLastRequestTimestamp;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, final Intent intent) {
            // Hands the work to the background thread so the service call for
            // ACTION_CONTROL_DEVICE does not run on the thread that delivered the broadcast.
            checkHandlerInit(new Runnable() {
                @Override
                public final void run() {
                    String action = intent.getAction();
                    LogUtils.debug(TAG, "onReceive, action: " + action);
                    // The service manager is null before the first request and after the service
                    // is lost or the view is detached; the broadcast is then dropped.
                    if (mWidgetAidlServiceManager == null) {
                        LogUtils.warn(TAG, "mWidgetAidlServiceManager==null");
                        return;
                    }
                    String deviceId = intent.getStringExtra("deviceId");
                    // A missing id reads as INVALID_APPWIDGET_ID, which is 0.
                    int widgetId = intent.getIntExtra("appWidgetId",
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                    LogUtils.debug(TAG, "onReceive, widgetId: " + widgetId);
                    // Every attached card registers the same actions, so the widget id in the
                    // intent picks which card acts and the other cards ignore it.
                    if (widgetId >= AppWidgetManager.INVALID_APPWIDGET_ID && widgetId == mAppWidgetId) {
                        switch (action) {
                            case "ACTION_OPEN_DEVICE_CONTROL_PAGE":
                                IntentUtils.jumpToVHome(context, deviceId);
                                break;

                            case "ACTION_CONTROL_DEVICE":
                                // A missing isPowerOn extra reads as false.
                                boolean isPowerOn = intent.getBooleanExtra("isPowerOn", false);
                                // The callback may arrive on any thread, so the JSON is parsed
                                // where it arrives and the view update is posted to mHandler.
                                mWidgetAidlServiceManager.changePower(deviceId, isPowerOn, new IDeviceAtomicCallback.Stub() {
                                    @Override
                                    public final void onResult(String json) throws RemoteException {
                                        LogUtils.debug(TAG, "changePower deviceAtomicCallBack, json" + json);
                                        // A parse failure leaves result null, and that null is
                                        // still passed to setControlDeviceResult.
                                        AddWidgetRemotesResult result = null;
                                        try {
                                            result = GsonUtils.getGson().fromJson(json, AddWidgetRemotesResult.class);
                                        } catch (Exception e) {
                                            LogUtils.error(TAG, "exception: " + e);
                                        }
                                        final AddWidgetRemotesResult resultForPost = result;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // The manager and its current view are read when the
                                                // post runs on the main thread, so a card that has
                                                // meanwhile switched away from an IotControllerView
                                                // ignores the result.
                                                if (mWidgetViewManager != null) {
                                                    WidgetViewManager manager = mWidgetViewManager;
                                                    if (manager.mCurrentControlView instanceof IotControllerView) {
                                                        ((IotControllerView) manager.mCurrentControlView)
                                                                .setControlDeviceResult(resultForPost);
                                                        // Only a result code of 7001 calls
                                                        // handleControlFailure; any other code, or a null
                                                        // result, stops after setControlDeviceResult.
                                                        if (resultForPost != null && resultForPost.getCode() == 7001) {
                                                            manager.handleControlFailure();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    };

    private final WidgetAidlServiceManager.AidlCallback mGetAddedDeviceCallback =
            new WidgetAidlServiceManager.AidlCallback() {

                @Override
                public final void onRemotesResult(final String remotes) {
                    // 执行完成后回到主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (mWidgetViewManager == null) {
                                return;
                            }
                            LogUtils.debug(TAG, "mGetAddedDeviceCallback.callback, widgetId:" + mAppWidgetId);
                            if (mWidgetViewManager != null) {
                                WidgetViewManager manager = mWidgetViewManager;
                                // 首次请求返回时隐藏加载
                                if (manager.canShowError && manager.mCurrentControlView instanceof AddControllerView) {
                                    LogUtils.info("WidgetViewManager", "requestCallback");
                                    manager.mCurrentControlView.hideLoading();
                                    // Clearing canShowError makes this a one-time step: later
                                    // responses skip hiding, and requestRemotesData stops showing
                                    // loading.
                                    manager.canShowError = false;
                                }
                                // false marks the remotes as coming from the service, while
                                // setParams passes true for results delivered by the page.
                                mWidgetViewManager.setAddWidgetRemotesResult(remotes, false);
                            }
                        }
                    });
                }

                @Override
                public final void onServiceLost() {
                    LogUtils.debug(TAG, "onDisconnected");
                    // Posted to the background thread because mWidgetAidlServiceManager is only
                    // touched there.
                    checkHandlerInit(new Runnable() {
                        @Override
                        public final void run() {
                            // Dropping the reference makes the next requestRemotesData build a new
                            // manager instead of calling the lost one.
                            mWidgetAidlServiceManager = null;
                        }
                    });
                }
            };

    public IotControlWidgetView2x2(Context context) {
        this(context, null);
    }

    public IotControlWidgetView2x2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IotControlWidgetView2x2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public IotControlWidgetView2x2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        LogUtils.debug(TAG, "init ");
        mContext = context;
        // The tag comes from the android:tag attribute read by the super constructor; only the
        // exact text "dark" picks the dark layout, and with the one-argument constructor attrs is
        // null, so the light layout is used.
        mIsDarkTheme = TextUtils.equals("dark", (String) getTag());
        LogUtils.debug(TAG, "isDarkTheme: " + mIsDarkTheme);
        // The chosen layout is inflated into this view, and the returned root is handed to the
        // WidgetViewManager that draws all card content.
        View view = inflate(context, mIsDarkTheme ? R.layout.remote_control_dark_widget_view : R.layout.remote_control_widget_view, this);
        mWidgetViewManager = new WidgetViewManager(context, mIsDarkTheme, view);
    }

    public boolean getIsDarkTheme() {
        return mIsDarkTheme;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow " + "mAppWidgetId: " + mAppWidgetId);
        LogUtils.info("WidgetViewManager", "[onAttach] mAppWidgetId: " + mWidgetViewManager.mAppWidgetId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CONTROL_DEVICE");
        filter.addAction("ACTION_OPEN_DEVICE_CONTROL_PAGE");
        // Registration is local to the process, so only broadcasts sent through
        // LocalBroadcastManager reach mReceiver; the receiver is removed in onDetachedFromWindow.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        // Each attach triggers a fetch, subject to the 500 ms throttle in requestRemotesData.
        requestRemotesData();
    }

    private void requestRemotesData() {
        // The whole request runs on the background thread; only the UI steps are posted back to
        // mHandler.
        checkHandlerInit(new Runnable() {
            @Override
            public final void run() {
                LogUtils.debug(TAG, "requestRemotesData");

                long curTimestamp = SystemClock.elapsedRealtime();
                // Throttling applies only when no id changes are pending. With entries in
                // sRetryWidgetIds, every request goes through so retryChangeAppWidgetId gets a
                // chance to run. Example: a request 300 ms after the last one returns only if
                // sRetryWidgetIds is empty.
                if (sRetryWidgetIds.isEmpty()) { // 空表时，在500ms内禁止重复调用
                    // mLastRequestTimestamp starts at 0, so a new view's first request passes once
                    // the device has been up over 500 ms; with the last request at 10000 ms and
                    // now 10450 ms, the gap 450 is within 500 and the call returns.
                    if (curTimestamp - mLastRequestTimestamp <= 500) {
                        LogUtils.debug(TAG, "request too fast, return");
                        return;
                    }
                }

                // No valid id has been set yet; the update broadcast asks for widgets to be
                // refreshed, and no timestamp is recorded, so the next attempt is not throttled.
                if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    LogUtils.debug(TAG, "mAppWidgetId=0, return");
                    mContext.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
                    return;
                }

                // Offline requests show the not-connected message and clear canShowError, which
                // also stops later requests from showing loading.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    LogUtils.error(TAG, "network not available, return");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.info(TAG, "showErrMsg");
                            if (mWidgetViewManager != null) {
                                mWidgetViewManager.showErrorIfActive(mContext.getString(R.string.network_not_connected));
                                mWidgetViewManager.canShowError = false;
                            }
                        }
                    });
                    return;
                }

                // Recorded only after both checks pass, so the throttle counts only requests that
                // reach the service.
                mLastRequestTimestamp = curTimestamp;

                // Three cases: no manager builds one, a disconnected manager is released and
                // rebuilt, and a connected one is asked to fetch directly. Both new managers
                // receive mGetAddedDeviceCallback, through which remotes come back.
                if (mWidgetAidlServiceManager == null) {
                    LogUtils.debug(TAG, "mWidgetAidlServiceManager == null");
                    mWidgetAidlServiceManager = new WidgetAidlServiceManager(getContext(), mAppWidgetId, mGetAddedDeviceCallback);
                } else if (!mWidgetAidlServiceManager.isConnected()) {
                    LogUtils.debug(TAG, "mWidgetAidlServiceManager Disconnected");
                    mWidgetAidlServiceManager.release(false);
                    mWidgetAidlServiceManager = new WidgetAidlServiceManager(getContext(), mAppWidgetId, mGetAddedDeviceCallback);
                } else {
                    LogUtils.debug(TAG, "mWidgetAidlServiceManager != null");
                    mWidgetAidlServiceManager.fetchAddedWidgetRemotes();
                }

                // Runs after the manager is settled so queued id changes go to the current
                // connection.
                retryChangeAppWidgetId();

                // show requesting msg
                if (mWidgetAidlServiceManager.isConnected()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.info(TAG, "startRequest");
                            if (mWidgetViewManager != null) {
                                WidgetViewManager manager = mWidgetViewManager;
                                if (manager.canShowError && manager.mCurrentControlView instanceof AddControllerView) {
                                    LogUtils.info("WidgetViewManager", "startRequest");
                                    manager.mCurrentControlView.showLoading();
                                }
                            }
                        }
                    });
                }

            }
        });
    }

    private void retryChangeAppWidgetId() {
        // Called from requestRemotesData on the background thread, the same thread that fills the
        // map.
        if (sRetryWidgetIds.isEmpty()) {
            return;
        }
        Iterator<Long> iterator = sRetryWidgetIds.keySet().iterator();
        while (iterator.hasNext()) {
            Long oldId = iterator.next();
            Long newId = sRetryWidgetIds.get(oldId);
            // A pair with a null new id is skipped and stays in the map.
            if (newId == null) {
                continue;
            }
            try {
                mWidgetAidlServiceManager.changeAppWidgetId(oldId, newId);
            } catch (Exception e) {
                LogUtils.error(TAG, "[retryChangeAppWidgetId] ex: " + e);
                // A failed pair stays queued for the next request.
                continue;
            }
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the key set.
            iterator.remove();
        }
    }

    /**
     * Creates the shared worker thread on first use. All reads and writes of sRetryWidgetIds and
     * sHandledWidgetIds are posted through here, so they run on that one thread.
     */
    private void checkHandlerInit(Runnable runnable) {
        // sHandler is built once; HandlerThread.getLooper waits until the started thread has
        // prepared its looper before the Handler is created on it.
        if (sHandler == null) {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread(TAG);
                sHandlerThread.start();
            } else {
                if (!sHandlerThread.isAlive()) {
                    sHandlerThread.start();
                }
            }
            sHandler = new Handler(sHandlerThread.getLooper());
        }
        // Runnables from all instances run one after another, in the order they were posted, on
        // the same thread.
        sHandler.post(runnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.debug(TAG, "onDetachedFromWindow " + "mAppWidgetId: " + mAppWidgetId);
        // Runs on the main thread; the manager is used without a null check because every
        // constructor calls initView, which creates it.
        WidgetViewManager manager = mWidgetViewManager;
        LogUtils.info("WidgetViewManager", "[onDetach] mAppWidgetId: " + manager.mAppWidgetId
                + ", mCurrentControlView == null " + (manager.mCurrentControlView == null));
        if (manager.mCurrentControlView != null) {
            // The current control view is told it is inactive before the connection is released.
            manager.mCurrentControlView.onInactive();
        }
        // Queued behind earlier background work, so a request posted before detach runs first and
        // the manager it leaves is then released here.
        checkHandlerInit(new Runnable() {
            @Override
            public final void run() {
                if (mWidgetAidlServiceManager != null) {
                    mWidgetAidlServiceManager.release(false);
                    mWidgetAidlServiceManager = null;
                }
            }
        });
        if (mHandler != null) {
            // Drops pending main-thread posts such as loading, error and control-result updates so
            // none reach the card after detach.
            mHandler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Lets the host call this through RemoteViews. Keys are read in a fixed order: widget id
     * first, then remotes from the service or the page, then an id change, so results are applied
     * with the new id already stored.
     */
    @RemotableViewMethod
    public void setParams(final Bundle bundle) {
        LogUtils.debug(TAG, "setParams ");
        if (bundle.containsKey("appWidgetId")) {
            mAppWidgetId = bundle.getInt("appWidgetId");
            LogUtils.debug(TAG, "mAppWidgetId: " + mAppWidgetId);
            if (mWidgetViewManager != null) {
                mWidgetViewManager.mAppWidgetId = mAppWidgetId;
                LogUtils.debug("WidgetViewManager", "appWidgetId: " + mWidgetViewManager.mAppWidgetId);
            }
        }
        if (bundle.containsKey("DATA_GET_ADDED_WIDGET_REMOTES")) {
            String remotes = bundle.getString("DATA_GET_ADDED_WIDGET_REMOTES");
            LogUtils.debug(TAG, "getAddedWidgetRemotes: " + remotes);
            if (mWidgetViewManager != null) {
                mWidgetViewManager.setAddWidgetRemotesResult(remotes, false);
                // The id is copied back from the manager, so whatever id it holds after handling
                // the result replaces this view's id.
                mAppWidgetId = mWidgetViewManager.mAppWidgetId;
            }
        }
        if (bundle.containsKey("DATA_SET_ADD_REMOTES_RESULT")) {
            String remotes = bundle.getString("DATA_SET_ADD_REMOTES_RESULT");
            LogUtils.debug(TAG, "setAddWidgetRemotesResult: ");
            if (mWidgetViewManager != null) {
                // Set before applying so the next ONACTIVE skips its own request; true tells the
                // manager the result came from the page.
                isSetRemotesFromPage = true;
                mWidgetViewManager.setAddWidgetRemotesResult(remotes, true);
                mAppWidgetId = mWidgetViewManager.mAppWidgetId;
            }
        }
        // Both keys must be present; a bundle with only one of them is ignored.
        if (bundle.containsKey("OLD_WIDGET_ID") && bundle.containsKey("NEW_WIDGET_ID")) {
            handleChangeWidgetId(bundle);
        }
    }

    private void handleChangeWidgetId(final Bundle bundle) {
        checkHandlerInit(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread, so checking and filling sHandledWidgetIds cannot
                // interleave with another instance doing the same.
                long oldWidgetId = bundle.getLong("OLD_WIDGET_ID");
                final long newWidgetId = bundle.getLong("NEW_WIDGET_ID");
                // Only the old id is checked, so a second change for the same old id is ignored
                // even if its new id differs.
                if (sHandledWidgetIds.containsKey(oldWidgetId)) {
                    LogUtils.info(TAG, "already changed!return. ");
                    return;
                }
                sHandledWidgetIds.put(oldWidgetId, newWidgetId);
                // The keys are removed from this Bundle object, so if the same object reaches
                // setParams again the change is not handled twice.
                bundle.remove("OLD_WIDGET_ID");
                bundle.remove("NEW_WIDGET_ID");

                LogUtils.info(TAG, "[setParams] oldWidgetId = " + oldWidgetId
                        + ", newWidgetId = " + newWidgetId);
                // send aidl msg immediately
                try {
                    // If the manager is null or the call throws, the pair is queued in
                    // sRetryWidgetIds and retried on the next request.
                    mWidgetAidlServiceManager.changeAppWidgetId(oldWidgetId, newWidgetId);
                } catch (Exception e) {
                    LogUtils.error(TAG, "[setParams] e = " + e);
                    sRetryWidgetIds.put(oldWidgetId, newWidgetId);
                }
            }
        });
    }

    @Override
    public void onWidgetStateChange(int stateCode, Bundle args) {
        LogUtils.debug(TAG, "onWidgetStateChange, statusCode:" + stateCode);
        // Only the active and inactive states are handled. Other codes are only logged.
        if (stateCode == ONACTIVE) {
            LogUtils.debug(TAG, "onActive ");
            WidgetViewManager manager = mWidgetViewManager;
            LogUtils.info("WidgetViewManager", "[onWidgetActive] mCurrentControlView == null "
                    + (manager.mCurrentControlView == null));
            if (manager.mCurrentControlView != null) {
                manager.mCurrentControlView.onActive();
                // IotControllerView reports state "1" with device fields; any other control view
                // reports "2", for which DataReportHelper reads no device data.
                String connectState = manager.mCurrentControlView instanceof IotControllerView ? "1" : "2";
                DataReportHelper.reportWidgetExpose(manager.mContext, connectState,
                        manager.mCurrentControlView.getDeviceInfo());
            }
            if (!isSetRemotesFromPage) {
                requestRemotesData(); // 从page页不重复请求
            } else {
                isSetRemotesFromPage = false; // 只需重置
            }
        } else if (stateCode == ONINACTIVE) {
            LogUtils.debug(TAG, "onInactive ");
            // The inactive branch leaves all handling to the manager and sends no report.
            mWidgetViewManager.handleInactive();
        }
    }

    @Override
    public void onWidgetColorChange(String colorType, Bundle args) {
        LogUtils.debug(TAG, "onWidgetColorChange, colorType:" + colorType);
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        LogUtils.debug(TAG, "getWidgetDeepShortcutsData ");
        // Delegates to the manager, which initView always creates.
        return mWidgetViewManager.getDeepShortcutsData();
    }

    @Override
    public void updateWidgetId(int widgetId) {
        LogUtils.debug(TAG, "updateWidgetId, id:" + widgetId);
        // Only this view's id changes; mWidgetViewManager keeps its own id until setParams sets
        // it.
        mAppWidgetId = widgetId;
    }

}
