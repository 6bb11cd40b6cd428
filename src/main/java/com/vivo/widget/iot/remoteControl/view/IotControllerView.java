/*
 * Builds the tile for one controllable IoT device on top of WidgetFrameLayout. initView inflates
 * the themed layout, then runs the shared view setup and the content setup in that order. setData
 * shows and enables the power button only while the device reports online as 1. After a power
 * command, setControlDeviceResult restores the button with a short spin-and-fade animation, then
 * either copies the returned state into the held DeviceInfo and redraws, or reports the failure.
 */
package com.vivo.widget.iot.remoteControl.view;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.core.view.ViewCompat;

import com.vivo.widget.iot.R;
import com.vivo.widget.iot.remoteControl.model.AddWidgetRemotesResult;
import com.vivo.widget.iot.remoteControl.model.DeviceInfo;
import com.vivo.widget.iot.remoteControl.model.VivoIrData;
import com.vivo.widget.iot.utils.AnimUtils;
import com.vivo.widget.iot.utils.LogUtils;
import com.vivo.widget.iot.utils.NonClickableDelegate;

/**
 * IOT device_controller view
 * iot控制器view
 */

public class IotControllerView extends WidgetFrameLayout {
    private static final String TAG = "IotControllerView";

    public IotControllerView(Context context, boolean isDarkTheme) {
        super(context, isDarkTheme);
    }

    public IotControllerView(Context context) {
        super(context);
    }

    public IotControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IotControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IotControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(Context context) {
        super.initView(context);
        mLayoutId = (mIsDarkTheme ? R.layout.view_iot_controller_dark : R.layout.view_iot_controller);
        // The layout is inflated first because initCommonView and initContentView configure views
        // inside the inflated tree.
        LayoutInflater.from(mContext).inflate(mLayoutId, this);

        initCommonView();
        initContentView();
        LogUtils.debug(TAG, "initView end");
    }

    @Override
    public void setData(DeviceInfo deviceInfo, VivoIrData irData) {
        super.setData(deviceInfo, irData);

        mPowerIvl.setEnabled(deviceInfo.getOnline() == 1);
        int flag = View.VISIBLE;
        if (deviceInfo.getOnline() != 1) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the tile does
            // not reflow when the device goes offline.
            flag = View.INVISIBLE;
        }
        mPowerIvl.setVisibility(flag);
    }

    @Override
    protected void initCommonView() {
        super.initCommonView();
        mContentContainer.setClickable(true);
        if (mContentContainer != null) {
            ViewCompat.setAccessibilityDelegate(mContentContainer, new NonClickableDelegate());
        }
    }

    @Override
    public void onClick(View v) {
        // A tap refused by canClickNow never reaches the base class handler.
        if (!canClickNow()) {
            return;
        }

        super.onClick(v);
    }

    /**
     * 开关完成后，重置开关icon
     */
    public void setControlDeviceResult(AddWidgetRemotesResult result) {
        // The button is re-enabled and its animation played before the result is checked, so it
        // recovers even when the result is null or failed.
        mPowerIvl.setEnabled(true);
        //去除转圈
        AnimUtils.stopVectorAnimation(mPowerAnimIv);

        if (mPowerIvl != null) {
            Animator animatorSet = new AnimUtils.AnimatorBuilder()
                    .addProperty("rotation", new float[]{315, 360})
                    .addProperty("alpha", new float[]{0f, 1f})
                    .build(mPowerIvl)
                    .setDuration(250);
            animatorSet.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 0.1F));
            animatorSet.start();
        }

        if (mDeviceInfo == null || result == null ) {
            LogUtils.error(TAG, "invalid params, abort set result!!");
            return;
        }

        // Only the first device entry is used, and only power, online, properties and type id are
        // copied into mDeviceInfo. Passing null irData to setData re-renders from that updated
        // info, including the online check on the power button.
        if (result.isSuccessful() && result.getDeviceData() != null && result.getDeviceData().size() > 0) {
            DeviceInfo deviceInfo = result.getDeviceData().get(0);
            mDeviceInfo.setPower(deviceInfo.getPower());
            mDeviceInfo.setOnline(deviceInfo.getOnline());
            mDeviceInfo.setProperties(deviceInfo.getProperties());
            mDeviceInfo.setTypeId(deviceInfo.getTypeId());
            setData(mDeviceInfo, null);
        } else if (result.getCode() == 408) {
            LogUtils.error(TAG, "control device fail!!");
            showErrorMsg(mContext.getString(R.string.network_err));
        } else if (!result.isSuccessful()) {
            LogUtils.error(TAG, "control device fail!!");
        } else {
            LogUtils.error(TAG, "response data is null!!");
        }
    }
}
