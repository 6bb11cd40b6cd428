/*
 * Wraps one inflated ImageView in a frame that animates on touch. A press plays a scale animation
 * with mIvScaleFactor, and a release or cancel plays the reverse. The reverse is delayed so it
 * does not overlap a press animation that is still running. From release until the reverse
 * animation ends or is cancelled, mSuppress makes onTouchEvent swallow events without passing them
 * to FrameLayout, so no click can fire in that window. The image, background and scale come from
 * XML attributes read in the constructor, before init inflates the layout and applies them.
 */
package com.vivo.widget.iot.remoteControl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.widget.iot.R;
import com.vivo.widget.iot.utils.AnimUtils;
import com.vivo.widget.iot.utils.LogUtils;

/**
 * 带动画自定义ImageView, 重写{@link #onTouchEvent(MotionEvent)}，{@link #setOnClickListener(OnClickListener)}时候请特别小心
 */
public class AnimImageViewLayout extends FrameLayout {
    private static final String TAG = "AnimImageView";

    private ImageView mItemIv; // 图标
    private int mIvSrc;
    private int mIvBgSrc;
    private float mIvScaleFactor = 0.85f; // 点击时候缩放比例

    private TypedArray mTypedArray;
    private boolean mSuppress; // 触摸事件屏蔽标记
    private long mLastTouchTs; // 记录最后一次down事件分发时间，抬起时候如果第二次{@link #onTouchEvent(MotionEvent)} ()}触发，则需要延时进行up动画

    public AnimImageViewLayout(Context context) {
        super(context);
        // This constructor skips initAttrs. The image and background stay at their field defaults
        // of 0, and the scale factor at 0.85.
        init(context);
    }

    public AnimImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs recycles the array it is given, so the array is only read inside that call.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimImageViewLayout);
        initAttrs(mTypedArray);
        init(context);
    }

    public AnimImageViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimImageViewLayout);
        initAttrs(mTypedArray);
        init(context);
    }

    public AnimImageViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimImageViewLayout, defStyleAttr, defStyleRes);
        initAttrs(mTypedArray);
        init(context);
    }

    private void initAttrs(TypedArray typedArray) {
        if (typedArray == null) return;
        // Each attribute is read by its styleable index, whatever the order in the XML. The
        // defaults are no image, the selector background and a scale of 0.85.
        mIvSrc = typedArray.getResourceId(R.styleable.AnimImageViewLayout_animSrc, 0);
        mIvBgSrc = typedArray.getResourceId(R.styleable.AnimImageViewLayout_bgSrc, R.drawable.bg_btn_selector);
        mIvScaleFactor = typedArray.getFloat(R.styleable.AnimImageViewLayout_scaleFactor, 0.85f);
        typedArray.recycle();
    }

    private void init(Context context) {
        // Runs after initAttrs, so the image and background ids are already set when they are
        // applied to the inflated ImageView.
        LayoutInflater.from(context).inflate(R.layout.layout_anim_image_view, this);
        mItemIv = findViewById(R.id.item_iv);
        mItemIv.setImageResource(mIvSrc);
        mItemIv.setBackgroundResource(mIvBgSrc);
        setFocusable(true);
        setClickable(true);
    }

    /**
     * 设置ImageView图片
     * @param resId 图片资源id
     */
    public void setImageResource(int resId) {
        if (mItemIv == null) return;
        mItemIv.setImageResource(resId);
    }

    /**
     * 按下时缩小图标，抬起或取消时延时恢复
     * @param event MotionEvent
     * @return true 表示事件被当前View消耗，false没有消耗，将往上层View传递
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) { // setEnabled(false).return true
            return true;
        }
        if (mSuppress) { // 被屏蔽触摸事件
            return true;
        }

        int action = event.getAction();
        LogUtils.debug(TAG, "action: " + action);

        long touchTs = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            // The press animation carries no listener, so it never changes mSuppress. Only the
            // release animation started from startAnimSinceLastAnimEnd does.
            AnimUtils.animateScale(mItemIv, mIvScaleFactor, true, null);
            mLastTouchTs = touchTs;
        } else if (action == MotionEvent.ACTION_UP) {
            // ACTION_DOWN后200ms内抬起时，恢复动画延时(200ms-按下到抬起的时间差)执行
            startAnimSinceLastAnimEnd(touchTs);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            startAnimSinceLastAnimEnd(touchTs);
        }

        // Reached for every event that is not suppressed, so FrameLayout still handles pressed
        // state and click dispatch after the animation has been scheduled.
        return super.onTouchEvent(event);
    }

    /**
     * 如果距上次ACTION_DOWN不足200ms，则此动画将在(200ms-ACTION_DOWN到ACTION_UP的时间差)后执行
     * @param upTouchTs ACTION_UP触摸时间戳
     */
    private void startAnimSinceLastAnimEnd(long upTouchTs) {
        // Suppression starts at once, before the delayed restore runs, so taps during the delay
        // are swallowed too. The animation listener clears it when the restore ends or is
        // cancelled.
        mSuppress = true;
        long upAnimDelay;
        long touchDelay = upTouchTs - mLastTouchTs;
        if (touchDelay > 200) { // 之前ACTION_DOWN的动画已完成，立即执行
            upAnimDelay = 0;
        } else { // 之前ACTION_DOWN的动画未完成，立刻执行将与上一次动画重叠
            // Example: a release 80 ms after the press gives a delay of 120 ms, and a release at
            // 250 ms gives 0.
            upAnimDelay = 200 - touchDelay;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimUtils.animateScale(mItemIv, mIvScaleFactor, false, mAnimatorListenerAdapter);
            }
        }, upAnimDelay);
    }

    /**
     * Attached only to the restore animation. Clearing the flag on cancel as well as on end keeps
     * the view from staying suppressed when the restore is interrupted.
     */
    private AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mSuppress = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mSuppress = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mSuppress = false;
        }
    };
}
