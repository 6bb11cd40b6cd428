/*
 * Builds the themed placeholder tile for adding a remote controller. initView picks the light or
 * dark layout, inflates it into this view and caps its font sizes, and initCommonView sets up
 * accessibility on the content container and routes its taps back to this view's onClick. A
 * listener given through setOnClickListener is stored rather than attached to the view. onClick
 * forwards the tap to that listener or, when none is set, opens the add-remote page for mWidgetId,
 * and in both cases then reports the click.
 */
package com.vivo.widget.iot.remoteControl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.vivo.widget.iot.R;
import com.vivo.widget.iot.report.DataReportHelper;
import com.vivo.widget.iot.utils.AccessibilityUtils;
import com.vivo.widget.iot.utils.FontSizeUtils;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;
import com.vivo.widget.iot.utils.PerformLongClickCommand;

public class AddControllerView extends WidgetFrameLayout {
    protected TextView mLoadingTv;
    private static final String TAG = "AddControllerView";

    private OnClickListener mOnClickListener;

    public AddControllerView(Context context, boolean isDarkTheme) {
        super(context, isDarkTheme);
    }

    public AddControllerView(Context context) {
        super(context);
    }

    public AddControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AddControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mLayoutId = (mIsDarkTheme ? R.layout.view_add_controller_dark : R.layout.view_add_controller);
        // Inflation must come before the findViewById below, because it searches the tree that
        // this call attaches to this view.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, this);

        mLoadingTv = view.findViewById(R.id.loading_tv);
        FontSizeUtils.limitFontSize(getContext(), mLoadingTv, FontSizeUtils.fontLevel4);

        LogUtils.info(TAG, "initView");
        initCommonView();
        FontSizeUtils.limitFontSize(mContext, mAppNameTv, FontSizeUtils.fontLevel4);
    }

    @Override
    protected void initCommonView() {
        super.initCommonView();
        AccessibilityUtils.setContentDescription(mContentContainer, mContext.getString(R.string.remote_controller));
        AccessibilityUtils.addClickAction(mContentContainer, getContext().getString(R.string.talkback_add_device));
        // The long-click accessibility action is replaced with an empty label and a
        // PerformLongClickCommand, so accessibility services trigger the long click through that
        // command.
        ViewCompat.replaceAccessibilityAction(mContentContainer,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, "",
                new PerformLongClickCommand());
        mContentContainer.setContentDescription(getContext().getString(R.string.talkback_smart_device_widght));
        mContentContainer.setFocusable(true);
        mContentContainer.setOnClickListener(this);
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Overrides the View method so the listener is kept in a field instead of being registered on
     * this view. It only runs when the content container is tapped and onClick forwards the tap to
     * it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped whenever canClickNow reports false, so neither navigation nor the click
        // report happens for them.
        if (!canClickNow()) {
            return;
        }

        LogUtils.debug(TAG, "onClick ");
        int id = view.getId();

        if (id == R.id.content_container) {
            if (mOnClickListener != null) {
                LogUtils.debug(TAG, "onClick mOnClickListener != null");
                mOnClickListener.onClick(view);
            } else {
                IntentUtils.gotoAddWidgetRemotePage(mContext, mWidgetId);
            }
            DataReportHelper.reportWidgetClick(mContext, "2", mDeviceInfo, "");
        }
    }
}
