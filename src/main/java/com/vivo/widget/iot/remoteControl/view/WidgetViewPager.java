/*
 * Keeps a ViewPager laid out at least 150 dp wide. When it is measured narrower than that, it is
 * measured again at that width with the same aspect ratio and then scaled down to fit.
 */
package com.vivo.widget.iot.remoteControl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WidgetViewPager extends ViewPager {

    private float mFactor;
    private static int SCALE_WIDTH;

    public WidgetViewPager(Context context) {
        super(context);
        init(context);
    }

    public WidgetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Static, so every instance shares the value set by the latest construction. At density 3
        // it is 450 px.
        SCALE_WIDTH = (int) (150 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int width = View.MeasureSpec.getSize(measuredWidth);
        int height = View.MeasureSpec.getSize(measuredHeight);
        // 宽度不足SCALE_WIDTH时按SCALE_WIDTH重新测量，再整体缩小
        if (width < SCALE_WIDTH) {
            // Example with a 450 px minimum: a 300 x 200 measure is redone at exactly 450 x 300
            // and scaled by 2/3, so it shows as 300 x 200.
            mFactor = width / (float) SCALE_WIDTH;
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(SCALE_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) ((height / (float)width) * SCALE_WIDTH),
                            View.MeasureSpec.EXACTLY));
            setScaleX(mFactor);
            setScaleY(mFactor);
        } else {
            // Resets the scale, so a pager that was shrunk earlier returns to full size once it is
            // wide enough.
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
