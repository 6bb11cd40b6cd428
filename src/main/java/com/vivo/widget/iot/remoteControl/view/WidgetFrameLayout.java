/*
 * Draws one home-screen device card and handles its taps. initCommonView and initContentView look
 * up the child views by id, and both must run before setData, which uses those views without null
 * checks. setData fills the card from a DeviceInfo and picks a temperature panel, a fan panel or
 * an offline message by type id and online state. While the card is attached it binds a service
 * through a Messenger; each image request carries mReceiveMessenger as replyTo, whose main-thread
 * handler loads the returned uri with Glide. A power tap records mControlPowerTime, and the next
 * setData reports the elapsed time and then clears it.
 */
package com.vivo.widget.iot.remoteControl.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.vivo.widget.iot.R;
import com.vivo.widget.iot.account.VivoAccountManager;
import com.vivo.widget.iot.remoteControl.HapticHelper;
import com.vivo.widget.iot.remoteControl.model.DeviceInfo;
import com.vivo.widget.iot.remoteControl.model.PropertiesRes;
import com.vivo.widget.iot.remoteControl.model.VivoIrData;
import com.vivo.widget.iot.report.DataReportHelper;
import com.vivo.widget.iot.utils.AccessibilityUtils;
import com.vivo.widget.iot.utils.AnimUtils;
import com.vivo.widget.iot.utils.FontSizeUtils;
import com.vivo.widget.iot.utils.HeavyWorkerThread;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;
import com.vivo.widget.iot.utils.NetworkUtils;
import com.vivo.widget.iot.utils.ToastUtils;
import com.vivo.widget.iot.utils.TypefaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面小卡片控件布局基类
 */

public class WidgetFrameLayout extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "WidgetFrameLayout";

    /** 一键开关动画图 */
    protected ImageView mPowerAnimIv;

    /** 空调控制面板 */
    protected RelativeLayout mAcBrief;
    /** 设备名称 */
    protected TextView mDeviceNameTv;
    /** 设备摘要信息 */
    protected LinearLayout mDeviceSummaryLl;
    /** 内容主体区域 */
    protected ViewGroup mContentContainer;
    /** 一键开关 */
    protected AnimImageViewLayout mPowerIvl;
    /** 房间名称 */
    protected TextView mRoomNameTv;
    /** 设备在离线状态 */
    protected TextView mStatusTv;
    /** 设备状态指示器 */
    protected View mStatusIndicator;
    /** 温度度数 */
    protected TextView mTempTv;
    /** 温度单位 */
    protected TextView mTempDegreeTv;
    /** 模式 */
    protected TextView mModeTv;
    /** 设备离线提示 */
    protected TextView mOfflineMsgTv;
    /** 信息显示方式一：风扇类型和风扇速度 */
    protected LinearLayout mFanBrief;
    /** 类型 */
    protected TextView mFanTypeTv;
    /** 风速 */
    protected TextView mFanSpeedTv;
    /** 标题 */
    protected TextView mTitleTv;
    /** app名称 */
    protected TextView mAppNameTv;
    /** 加载中的布局 */
    protected LinearLayout mLoadingLl;
    /** 加载图标 */
    protected ImageView mLoadingIv;
    /** 设备图标 */
    protected ImageView mDeviceIconIv;
    /** 错误提示 */
    protected TextView mErrMsgTv;

    /**
     * 唯一标识一个桌面小卡片的身份，用于在桌面定位桌面小卡片
     */
    protected int mWidgetId;
    /**
     * IR设备数据
     */
    protected VivoIrData mVivoIrData;

    /**
     * Set by initView from every constructor, and used for strings, Glide, broadcasts and binding
     * the service.
     */
    protected Context mContext;

    /**
     * 设备信息
     */
    protected DeviceInfo mDeviceInfo;

    /**
     * 上次点击响应的时间戳
     */
    protected long mLastClickTs;

    /**
     * 上次收到 Down 事件的时间戳
     */
    private long mLastDownTs;
    /**
     * Wall-clock milliseconds at which the power control was last tapped; 0 means no report is
     * pending, and setData resets it to 0 after reporting.
     */
    private long mControlPowerTime;

    /**
     * Alpha that setViewEnabledState gives a disabled view; enabled views get 1.0.
     */
    protected float mDisabledAlpha = 0.4f;

    protected int mLayoutId;

    /** 是否暗黑主题 */
    protected boolean mIsDarkTheme;

    /** 加载图片 */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper because Glide must load into the ImageView from the UI thread;
        // replies are read from the bundle key "uri".
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String uri = bundle.getString("uri");
            LogUtils.info(TAG, "handleMessage, " + uri);
            // Skips the load while the icon view is not yet looked up or there is no context.
            if (mDeviceIconIv != null && mContext != null) {
                Glide.with(mContext).load(uri)
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.ic_device_img_default))
                        .into(mDeviceIconIv);
            }
        }
    };
    /**
     * Handed to the service as replyTo, so its replies are delivered to mHandler on the main
     * thread.
     */
    private final Messenger mReceiveMessenger = new Messenger(mHandler);
    /** 联网组件服务的 Messenger */
    private Messenger mTargetMessenger;
    private final ServiceConnection mServiceConnection =
            new ServiceConnection() {
                // setData may run before binding finishes, and its request is then only logged as
                // not ready; asking again here loads the current device's image once the service
                // is up.
                public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    LogUtils.info(TAG, "onServiceConnected");
                    mTargetMessenger = new Messenger(iBinder);
                    if (mDeviceInfo != null) {
                        sendLoadImgRequest(mDeviceInfo.getProductImg());
                    }
                }

                public final void onServiceDisconnected(ComponentName componentName) {
                    LogUtils.info(TAG, "onServiceDisconnected");
                    // Clearing the messenger sends later requests to the not-ready branch instead
                    // of a dead binder.
                    mTargetMessenger = null;
                }
            };
    /** 动画期间屏蔽点击 */
    protected boolean mSuppressClick = false;
    /** 动画开始、结束、取消时需要进行的处理 */
    protected final Animator.AnimatorListener mAnimatorListener =
            new Animator.AnimatorListener() {

                public final void onAnimationStart(final Animator animation) {
                    LogUtils.debug(TAG, "onAnimationStart");
                    mSuppressClick = true;
                }

                public final void onAnimationEnd(final Animator animation) {
                    LogUtils.debug(TAG, "onAnimationEnd");
                    mSuppressClick = false;
                }

                // A cancel clears the flag too, so a cancelled animation does not leave clicks
                // blocked.
                public final void onAnimationCancel(Animator animation) {
                    LogUtils.debug(TAG, "onAnimationCancel");
                    mSuppressClick = false;
                }

                public final void onAnimationRepeat(Animator animation) {
                }
            };

    /**
     * Sends one request whose bundle holds the image address under "url"; a RemoteException is
     * only logged and leaves the current icon in place.
     */
    private void sendLoadImgRequest(String deviceImg) {
        // An empty address or an unbound service logs a warning. An empty address also puts back
        // the default icon, so no earlier device's picture stays.
        if (!TextUtils.isEmpty(deviceImg) && mTargetMessenger != null) {
            // Message.obtain takes a message from the system pool rather than allocating a new
            // one.
            Message message = Message.obtain();
            message.replyTo = mReceiveMessenger;
            Bundle bundle = new Bundle();
            bundle.putString("url", deviceImg);
            message.setData(bundle);
            try {
                mTargetMessenger.send(message);
                LogUtils.info(TAG, "messenger send!" + message.replyTo);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable(TAG, "messenger.send fail!", exception);
            }
        } else {
            LogUtils.warn(TAG, "not ready!");
            if (TextUtils.isEmpty(deviceImg)) {
                mDeviceIconIv.setImageResource(R.drawable.ic_device_img_default);
            }
        }
    }

    public WidgetFrameLayout(Context context) {
        super(context);
        initView(context);
    }

    public WidgetFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public WidgetFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    public WidgetFrameLayout(Context context, AttributeSet attributeSet,
            int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The theme flag is stored before initView runs, so an override of initView can already read
     * it.
     */
    public WidgetFrameLayout(Context context, boolean isDarkTheme) {
        super(context);
        mIsDarkTheme = isDarkTheme;
        initView(context);
    }

    /**
     * Only keeps the context; no views are looked up here.
     */
    protected void initView(Context context) {
        mContext = context;
    }

    /**
     * 初始化通用视图
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initCommonView() {
        // Must run before initContentView, which adds mErrMsgTv to its font-limit list, and before
        // showLoading and hideLoading, which do nothing while mLoadingLl is null.
        mAppNameTv = findViewById(R.id.app_name_tv);
        TypefaceManager.setFontWeight(mAppNameTv, 400);

        mLoadingLl = findViewById(R.id.loading_ll);
        mErrMsgTv = findViewById(R.id.err_msg_tv);
        TypefaceManager.setFontWeight(mErrMsgTv, 400);
        mLoadingIv = findViewById(R.id.loading_iv);
        mContentContainer = findViewById(R.id.content_container);
    }

    /**
     * Looks up the device views used by setData, resetView and onClick, and registers this class
     * as click listener on the power control and the summary area only.
     */
    protected void initContentView() {
        mDeviceNameTv = findViewById(R.id.device_name_tv);
        TypefaceManager.setFontWeight(mDeviceNameTv, 500);
        mPowerIvl = findViewById(R.id.power_ivl);
        // Gives the power control a spoken label for screen readers before setData replaces it
        // with the on or off state.
        AccessibilityUtils.setContentDescription(mPowerIvl, mContext.getString(R.string.talkback_switch));
        mPowerAnimIv = findViewById(R.id.power_anim_iv);

        mRoomNameTv = findViewById(R.id.room_name_tv);
        TypefaceManager.setFontWeight(mRoomNameTv, 400);
        mStatusTv = findViewById(R.id.status_tv);
        TypefaceManager.setFontWeight(mStatusTv, 400);
        mStatusIndicator = findViewById(R.id.status_indicator);

        mAcBrief = findViewById(R.id.ac_brief);
        mTempTv = findViewById(R.id.temp_iv);
        TypefaceManager.setFontWeight(mTempTv, 500);
        mTempDegreeTv = findViewById(R.id.temp_degree_iv);
        TypefaceManager.setFontWeight(mTempDegreeTv, 500);
        mModeTv = findViewById(R.id.mode_iv);
        TypefaceManager.setFontWeight(mModeTv, 400);
        mOfflineMsgTv = findViewById(R.id.offline_msg_tv);
        TypefaceManager.setFontWeight(mOfflineMsgTv, 400);
        mFanBrief = findViewById(R.id.fan_brief);
        mFanTypeTv = findViewById(R.id.fan_type_tv);
        TypefaceManager.setFontWeight(mFanTypeTv, 400);
        mFanSpeedTv = findViewById(R.id.fan_speed_tv);
        TypefaceManager.setFontWeight(mFanSpeedTv, 400);

        mDeviceIconIv = findViewById(R.id.device_icon_iv);

        mDeviceSummaryLl = findViewById(R.id.device_summary_ll);

        mTitleTv = findViewById(R.id.title_tv);
        TypefaceManager.setFontWeight(mTitleTv, 400);
        // Collects the card's text views so that FontSizeUtils caps system font scaling for all of
        // them at fontLevel4.
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(mTitleTv);
        textViewList.add(mErrMsgTv);
        textViewList.add(mDeviceNameTv);
        textViewList.add(mRoomNameTv);
        textViewList.add(mStatusTv);
        textViewList.add(mTempTv);
        textViewList.add(mModeTv);
        textViewList.add(mOfflineMsgTv);
        textViewList.add(mFanTypeTv);
        textViewList.add(mFanSpeedTv);
        textViewList.add(mTempDegreeTv);
        FontSizeUtils.limitFontSizes(getContext(), textViewList, FontSizeUtils.fontLevel4);

        // Both clicks go to onClick, which tells them apart by view id.
        mPowerIvl.setOnClickListener(this);
        mDeviceSummaryLl.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 绑定联网组件的服务
        HeavyWorkerThread.post(new Runnable() {
            @Override
            public final void run() {
                bindService();
            }
        });
        LogUtils.info(TAG, "onAttachedToWindow-" + getClass().getSimpleName());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.info(TAG, "onDetachedFromWindow-" + getClass().getSimpleName());
        // Hides the loading overlay and stops its looping animation, so a card attached again does
        // not come back stuck in loading.
        hideLoading();
        // 当卡片不显示的时候，释放服务的连接
        HeavyWorkerThread.post(new Runnable() {
            @Override
            public final void run() {
                unbindService();
            }
        });
        AnimUtils.stopVectorAnimation(mPowerAnimIv);
    }

    /** 桌面小卡片变为活动状态 */
    public void onActive() {

    }

    /** 桌面小卡片变为非活动状态 */
    public void onInactive() {
        // Stops the looping animations when the card becomes inactive but leaves the service
        // bound.
        hideLoading();
        AnimUtils.stopVectorAnimation(mPowerAnimIv);
    }

    /**
     * Both fields are stored even when irDeviceInfo is null; in that case the views stay unchanged
     * and only the pending power report runs, with a null device.
     */
    public void setData(DeviceInfo irDeviceInfo, VivoIrData vivoIrData) {
        mVivoIrData = vivoIrData;
        mDeviceInfo = irDeviceInfo;

        LogUtils.debug(TAG, "setData, irDeviceInfo: " + irDeviceInfo);
        if (irDeviceInfo != null) {

            // Power 0 is off and 1 is on; the click-action label is the opposite state, which is
            // what a tap would request.
            if (irDeviceInfo.getPower() == 0) {
                mPowerIvl.setImageResource(R.mipmap.ic_power_off);
                mPowerIvl.announceForAccessibility(mContext.getString(R.string.talkback_switch_has_turn_off));
                mPowerIvl.setContentDescription(mContext.getString(R.string.talkback_off));
                AccessibilityUtils.addClickAction(mPowerIvl,
                        mContext.getString(R.string.talkback_on));
            } else if (irDeviceInfo.getPower() == 1) {
                mPowerIvl.setImageResource(R.mipmap.ic_power_on);
                mPowerIvl.announceForAccessibility(mContext.getString(R.string.talkback_switch_has_turn_on));
                mPowerIvl.setContentDescription(mContext.getString(R.string.talkback_on));
                AccessibilityUtils.addClickAction(mPowerIvl,
                        mContext.getString(R.string.talkback_off));
            }

            // Power -1 hides the control; any value other than 0, 1 or -1 leaves it visible with
            // its previous image.
            final int visibility = irDeviceInfo.getPower() == -1 ? GONE : VISIBLE;
            mPowerIvl.setVisibility(visibility);

            String deviceName = irDeviceInfo.getDeviceName();
            // Names longer than 10 characters become their first 9 plus an ellipsis: "Living Room
            // AC" (14) shows as "Living Ro…" (10), while a name of exactly 10 characters is kept
            // whole.
            if (!TextUtils.isEmpty(deviceName) && deviceName.length() > 10) {
                deviceName = deviceName.substring(0, 9) + "\u2026";
            }
            mDeviceNameTv.setText(deviceName);
            mRoomNameTv.setText(irDeviceInfo.getRoomName());

            // Only 1 counts as online; any other value shows the offline text and indicator.
            boolean isOnline = irDeviceInfo.getOnline() == 1;
            mStatusTv.setText(isOnline ? R.string.online : R.string.offline);
            int indicatorResId =
                    isOnline ? R.drawable.bg_indicator_online : R.drawable.bg_indicator_offline;
            mStatusIndicator.setBackgroundResource(indicatorResId);

            // Hides every panel first, so only the one chosen below is visible.
            resetView();

            // Without an application context the default icon is shown; otherwise the image is
            // requested from the bound service.
            if (mContext == null || mContext.getApplicationContext() == null) {
            	mDeviceIconIv.setImageResource(R.drawable.ic_device_img_default);
            } else {
            	sendLoadImgRequest(mDeviceInfo.getProductImg());
            }

            // Type 5 uses the fan panel, types 1, 23, 24, 26 and 61 use the temperature panel, and
            // any other type only logs, leaving the panels hidden by resetView.
            int deviceTypeId = irDeviceInfo.getTypeId();
            switch(deviceTypeId) {
            	case 5:

            		if (isOnline) {
            			mFanBrief.setVisibility(VISIBLE);
            			showExtraProperties(mDeviceInfo, mFanTypeTv, mFanSpeedTv);
            			// The panel is enabled only when power is 1; setViewEnabledState then dims
            			// it to mDisabledAlpha when it is disabled.
            			mFanBrief.setEnabled(mDeviceInfo.getPower() == 1);
            			setViewEnabledState(mFanBrief);
            			// The screen-reader text joins the card label, name, both fan values and a
            			// tap hint, separated by commas.
            			mContentContainer.setContentDescription(mContext.getString(R.string.talkback_smart_device_widght) + ","
            					+ deviceName + "," + mFanTypeTv.getText().toString() + "," + mFanSpeedTv.getText().toString() + "," + mContext.getString(R.string.talkback_click_twice_and_press));
            		} else {
            			mOfflineMsgTv.setVisibility(VISIBLE);
            			mContentContainer.setContentDescription(mContext
            					.getString(R.string.talkback_smart_device_widght)
            					+ "," + mDeviceInfo.getDeviceName() + ","
            					+ mOfflineMsgTv.getText().toString() + "," + mContext.getString(R.string.talkback_click_twice_and_press));
            		}
            		break;

            	case 1:
            	case 23:
            	case 24:
            	case 26:
            	case 61:
            		// All the listed types except 23 show a degree unit.
            		boolean hasDegree =
            				mDeviceInfo.getTypeId() == 1
            				|| mDeviceInfo.getTypeId() == 24
            				|| mDeviceInfo.getTypeId() == 26
            				|| mDeviceInfo.getTypeId() == 61;
            		LogUtils.debug(TAG, "hasDegree: " + hasDegree);
            		LogUtils.debug(TAG, "isOnline: " + isOnline);

            		if (isOnline) {
            			showExtraProperties(mDeviceInfo, mTempTv, mModeTv);
            			CharSequence temperature = mTempTv.getText();

            			String statusMsg = getPowerState(mDeviceInfo);
            			// True only when the upper text is non-empty and is not just the
            			// power-state text. With no properties, showExtraProperties writes the
            			// power state there, so this is false and the fan panel is used instead.
            			boolean isTempReturn = mTempTv.length() > 0 && !TextUtils.equals(temperature, statusMsg);
            			LogUtils.debug(TAG, "isTempReturn: " + isTempReturn);
            			// A reading that is not a number makes Float.valueOf throw. The catch then
            			// leaves the content description as it was, but the degree label has
            			// already been made visible.
            			try {
            				if (hasDegree && isTempReturn) {
            					mTempDegreeTv.setVisibility(VISIBLE);
            					mContentContainer.setContentDescription(
            							new StringBuilder().append(mContext.getString(R.string.talkback_smart_device_widght)).append(",")
            							.append(deviceName).append(",")
            							.append(mContext.getResources().getQuantityString(R.plurals.talkback_degree_centigrade, Float.valueOf(temperature.toString()) > 1 ? 2 : 1, temperature.toString()))
            							.append(",")
            							.append(mModeTv.getText().toString()).append(",")
            							.append(mContext.getResources().getString(R.string.talkback_click_twice_and_press)).toString());
            				} else {
            					mTempDegreeTv.setVisibility(GONE);
            					mContentContainer.setContentDescription(mContext.getString(R.string.talkback_smart_device_widght) + ","
            							+ deviceName + "," + temperature.toString() + "," + mModeTv.getText().toString()
            							+ "," + mContext.getResources().getString(R.string.talkback_click_twice_and_press));
            				}
            			} catch (Exception e) {
            				LogUtils.debug(TAG, "e: " + e);
            			}

            			// A real temperature reading shows the temperature panel, enabled only at
            			// power 1; otherwise the same properties are written into the fan views
            			// and the fan panel is shown.
            			if (isTempReturn) {
            				mAcBrief.setVisibility(VISIBLE);
            				mAcBrief.setEnabled(mDeviceInfo.getPower() == 1);
            				setViewEnabledState(mAcBrief);
            			} else {
            				mFanBrief.setVisibility(VISIBLE);
            				showExtraProperties(mDeviceInfo, mFanTypeTv, mFanSpeedTv);
            			}
            		} else {
            			mOfflineMsgTv.setVisibility(VISIBLE);
            			mContentContainer.setContentDescription(mContext
            					.getString(R.string.talkback_smart_device_widght)
            					+ "," + mDeviceInfo.getDeviceName() + ","
            					+ mOfflineMsgTv.getText().toString() + "," + mContext.getString(R.string.talkback_click_twice_and_press));
            		}
            		break;

            	default:
            		LogUtils.warn(TAG, "not support typeId: " + mDeviceInfo.getTypeId());
            		break;
            }
        }
        // Sends the time from the last power tap to this refresh, then clears the timestamp so the
        // same tap is reported once.
        if (mControlPowerTime != 0) {
        	DataReportHelper.reportPowerClick(mContext, irDeviceInfo, System.currentTimeMillis() - mControlPowerTime);
        	mControlPowerTime = 0;
        }
    }

    /**
     * Clears both views, then writes each "up" property into upView and each "down" property into
     * downView; if several share a position, the last one wins. An empty "up" value becomes the
     * power state, and a unit found in the value is stripped, for example value "26C" with unit
     * "C" gives "26". These changes are written back into the property, so a later call sees the
     * cleaned value. Only type 5 appends the unit to "down" values. With no properties, upView
     * gets the power state and downView stays empty.
     */
    private void showExtraProperties(DeviceInfo deviceInfo, TextView upView, TextView downView) {
        upView.setText("");
        downView.setText("");
        List<PropertiesRes> properties = deviceInfo.getProperties();
        if (properties != null && properties.size() > 0) {
            for(PropertiesRes property : properties) {
                if (TextUtils.equals(property.getShowPosition(), "up")) {
                    if (TextUtils.isEmpty(property.getValue())) {
                        property.setValue(getPowerState(deviceInfo));
                    } else {
                        String propertyValue = property.getValue();
                        if (!TextUtils.isEmpty(property.getUnit()) && propertyValue.contains(property.getUnit())) {
                            propertyValue = propertyValue.replace(property.getUnit(), "");
                            property.setValue(propertyValue);
                        }
                    }
                    upView.setText(property.getValue());
                } else if (TextUtils.equals(property.getShowPosition(), "down")) {
                    StringBuilder sb = new StringBuilder(property.getValue());
                    if (deviceInfo.getTypeId() == 5
                        && !TextUtils.isEmpty(property.getUnit())) {
                        sb.append(property.getUnit());
                    }
                    downView.setText(sb.toString());
                }
            }
        } else {
            upView.setText(getPowerState(deviceInfo));
        }
    }

    /**
     * Power 1 gives the opened text, 0 the closed text, and anything else, including -1, an empty
     * string.
     */
    private String getPowerState(DeviceInfo deviceInfo) {
        if (deviceInfo.getPower() == 1) {
            return getContext().getString(R.string.device_opened);
        } else if (deviceInfo.getPower() == 0) {
            return getContext().getString(R.string.device_closed);
        } else {
            return "";
        }
    }

    /**
     * INVISIBLE keeps each panel's space in the layout, while the degree label is GONE so it takes
     * no room next to the reading.
     */
    private void resetView() {
        mAcBrief.setVisibility(INVISIBLE);
        mFanBrief.setVisibility(INVISIBLE);
        mOfflineMsgTv.setVisibility(INVISIBLE);
        mTempDegreeTv.setVisibility(GONE);
        mContentContainer.setVisibility(VISIBLE);
    }

    /**
     * Reads the enabled flag the caller has just set, so it must be called after setEnabled.
     */
    protected void setViewEnabledState(final View v) {
        v.setAlpha(v.isEnabled() ? 1.0f : mDisabledAlpha);
    }

    /**
     * 距上次 Down 事件不足 450ms 时忽略本次事件
     */
    protected boolean canTouchDownNow() {
        final long now = SystemClock.uptimeMillis();
        if (now - mLastDownTs < 450) {
            LogUtils.debug(TAG, "touch down too fast, return");
            return false;
        }
        mLastDownTs = now;
        return true;
    }

    /**
     * Same 450 ms rule as canTouchDownNow, with its own timestamp for clicks.
     */
    protected boolean canClickNow() {
        final long now = SystemClock.uptimeMillis();
        if (now - mLastClickTs < 450) {
            LogUtils.debug(TAG, "click too fast, return");
            return false;
        }
        mLastClickTs = now;
        return true;
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick, mWidgetId: " + mWidgetId);

        // Every clicked view gets haptic feedback except hot_area_ll and title_tv.
        if (v.getId() != R.id.hot_area_ll && v.getId() != R.id.title_tv) {
            HapticHelper.performHaptic(v);
        }
        if (v.getId() == R.id.power_ivl) {
            // Without a network the method returns before mControlPowerTime is set, so no power
            // report follows.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                showErrorMsg(mContext.getString(R.string.network_not_connected));
                return;
            }

            String deviceId = mDeviceInfo.getDeviceId();
            boolean isSent;
            // When the user is not logged in, the login page opens and nothing is sent, but
            // mControlPowerTime is still recorded below.
            if (!VivoAccountManager.isLogin(mContext)) {
                LogUtils.warn("IntentUtils", "account not login, go to login page");
                IntentUtils.jumpToAccountLogin(mContext);
                isSent = false;
            } else {
                Intent intent = new Intent("ACTION_CONTROL_DEVICE");
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("appWidgetId", mWidgetId);
                // Carries the target state: true asks to switch on when power is currently 0, and
                // power 1 or -1 gives false.
                intent.putExtra("isPowerOn", mDeviceInfo.getPower() == 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                isSent = true;
            }

            if (isSent) {
                // Disables the power control so repeated taps are not handled while the request is
                // in flight.
                mPowerIvl.setEnabled(false);
                // The callback restarts the animation each time it ends, so it loops until
                // stopVectorAnimation runs in onInactive or onDetachedFromWindow.
                AnimUtils.startVectorAnimation(mPowerAnimIv, new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        LogUtils.debug(TAG, "onAnimationEnd");
                        AnimUtils.startVectorAnimation(mPowerAnimIv, this);
                    }
                });

                if (mPowerIvl != null) {
                    AnimUtils.AnimatorBuilder builder = new AnimUtils.AnimatorBuilder();
                    // Turns the power icon by 0 to 45 degrees while fading it from opaque to
                    // transparent over 250 ms.
                    float[] rotationValues = {0, 45};
                    float[] alphaValues = {1, 0};
                    Animator animator =
                            builder
                                    .addProperty("rotation", rotationValues)
                                    .addProperty("alpha", alphaValues)
                                    .build(mPowerIvl);
                    animator.setDuration(250);
                    animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f));
                    animator.start();
                }
            }

            // Taken after both the sent and the login branches, so the next setData reports either
            // case.
            mControlPowerTime = System.currentTimeMillis();

        } else if (v.getId() == R.id.device_summary_ll) {
            IntentUtils.jumpToVHome(mContext, mDeviceInfo.getDeviceId());
            // Reports "1" for an IotControllerView card and "2" for any other subclass.
            String cardType = this instanceof IotControllerView ? "1" : "2";
            DataReportHelper.reportWidgetClick(mContext, cardType, mDeviceInfo, "2");
        }
    }

    /**
     * 显示错误提示信息
     */
    public void showErrorMsg(String msg) {
        // Shows the message as a toast; the card's own error text view is not used.
        LogUtils.info(TAG, "[showErrMsg] err: " + msg);
        ToastUtils.showToast(mContext, msg);
    }

    public void hideErrorMsg() {

    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Swaps the content for the loading view and loops its animation by restarting it in
     * onAnimationEnd; does nothing before initCommonView has run.
     */
    public void showLoading() {
        LogUtils.debug(TAG, "showLoading");
        if (mLoadingLl != null) {
            mLoadingLl.setVisibility(VISIBLE);
            LogUtils.debug(TAG, "mContentContainer INVISIBLE");
            mContentContainer.setVisibility(INVISIBLE);

            AnimUtils.startVectorAnimation(mLoadingIv, new Animatable2.AnimationCallback() {

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    LogUtils.debug(TAG, "onAnimationEnd");
                    AnimUtils.startVectorAnimation(mLoadingIv, this);
                }
            });
        }
    }

    /**
     * Undoes showLoading and stops the loop; it is also called from onDetachedFromWindow and
     * onInactive.
     */
    public void hideLoading() {
        LogUtils.debug(TAG, "hideLoading");
        if (mLoadingLl != null) {
            mLoadingLl.setVisibility(GONE);
            LogUtils.debug(TAG, "mContentContainer VISIBLE");
            mContentContainer.setVisibility(VISIBLE);
            AnimUtils.stopVectorAnimation(mLoadingIv);
        }
    }

    public boolean isDarkTheme() {
        return mIsDarkTheme;
    }

    /** 绑定联网组件服务 */
    private void bindService() {
        // Setting the package makes the intent explicit, which Android requires for bindService.
        Intent serviceIntent = new Intent("com.vivo.widget.iot.network.request");
        serviceIntent.setPackage("com.vivo.widget.iot");
        // BIND_AUTO_CREATE starts the service if it is not already running.
        mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /** 卡片View消失的时候需要解绑服务 */
    private void unbindService() {
        // A normal unbind does not call onServiceDisconnected, so mTargetMessenger keeps the old
        // messenger after this call.
        mContext.unbindService(mServiceConnection);
    }
}
