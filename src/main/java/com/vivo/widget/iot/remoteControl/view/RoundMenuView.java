/*
 * Draws and hit-tests a circular menu: a ring split into equal sectors, one per RoundMenuItem
 * added, plus an optional centre button configured by setCoreMenu. onDraw recomputes the centre
 * and the centre-button radius from the view size. It then paints each sector, its stroke and its
 * icon, using the selected colour for the sector whose index equals onClickState. onTouchEvent
 * uses the values from the last draw to map a press to a sector index, to -1 for the centre or to
 * -2 for nothing, and fires that target's listener on a quick release. Presses that come too soon
 * after the previous accepted press are suppressed, along with the rest of their gesture.
 */
package com.vivo.widget.iot.remoteControl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.widget.iot.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 圆形圆环菜单
 * 可单独使用也可以设置圆环中心"按钮"
 */

public class RoundMenuView extends View {
    private static final String TAG = "RoundMenuView";

    /**
     * 圆环按钮item的相关属性
     */
    public static final class RoundMenuItem {
        public Bitmap icon; // 图标
        public boolean fillCenter = false; //是否填充圆环按钮的中心
        public int normalColor = 0;
        public int selectedColor = 0;
        public View.OnClickListener clickListener;
        public int strokeColor = 0;
        public int strokeWidth = 1;
        /**
         * Distance of the icon centre from the view centre, as a fraction of half the view width.
         */
        public double radiusRatio = 0.73;
    }

    public interface TouchCallback {}
    
    private List<RoundMenuItem> mRoundMenus;
    private double mRadiusDistance;//中心菜单半径占View半径的比例

    private Bitmap mCoreBitmap;//中心菜单的图标

    private int mCoreMenuSelectColor; //中心菜单的选中颜色

    private int mCoreMenuColor; //中心菜单的未选中颜色

    private int mCoreMenuStrokeColor; //中心菜单的描边颜色

    private int mCoreMenuStrokeSize; //中心菜单的描边宽度

    private boolean mIsCoreMenu = false;

    private int onClickState = -2;  //-2表示未选中特定item, -1表示中心按钮选中, >=0表示对应下标的圆环item选中

    private int mCoreX;// 圆心x坐标
    private int mCoreY;// 圆心y坐标
    private int mRoundRadius;// 中心菜单半径

    private final RectF rectF = new RectF(); // 圆环层大小
    private final Paint paint = new Paint();

    private final Matrix matrix = new Matrix();

    private float mDeviationDegree;//偏移角度：每个item扇形角度的一半

    /**
     * Wall-clock time of the last accepted ACTION_DOWN, used both to throttle presses and to time
     * the release.
     */
    private long mTouchTime;

    private boolean mSuppress; // 触摸事件屏蔽标记

    private OnClickListener onCoreClickListener;
    private TouchCallback onCoreTouchCallback;

    RectF rectCentre = new RectF();

    public RoundMenuView(Context context) {
        super(context);
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCoreX = getWidth() / 2;
        mCoreY = getHeight() / 2;
        // mRadiusDistance stays 0 until setCoreMenu is called. Without a centre menu the radius is
        // therefore 0, and only a touch at the exact centre selects -1.
        mRoundRadius = (int) (getWidth() / 2 * mRadiusDistance);
        rectF.set(0, 0, getWidth(), getHeight());
        if (mRoundMenus != null && mRoundMenus.size() > 0) {
            // With 7 items each sector is about 51.4 degrees, and together they close the ring.
            float sweepAngle = 360f/ mRoundMenus.size();
            mDeviationDegree = sweepAngle / 2f;
            for (int i = 0; i < mRoundMenus.size(); i++) {

                RoundMenuItem roundMenuItem = mRoundMenus.get(i);
                //绘制填充背景
                paint.reset();
                paint.setAntiAlias(true);
                if (onClickState == i) {
                    paint.setColor(roundMenuItem.selectedColor);
                }else {
                    paint.setColor(roundMenuItem.normalColor);
                }

                // Android measures arc angles clockwise from the 3 o'clock direction, so sector i
                // starts at mDeviationDegree + i*sweepAngle. With 4 items, sector 0 covers 45 to
                // 135 degrees, the bottom quarter.
                canvas.drawArc(rectF, mDeviationDegree+i * sweepAngle, sweepAngle, true, paint);
                //绘制描边
                paint.reset();
                paint.setAntiAlias(true);
                paint.setStrokeWidth(roundMenuItem.strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(roundMenuItem.strokeColor);

                // Passing fillCenter as useCenter draws the two radial edges of the sector as well
                // as its outer arc.
                canvas.drawArc(rectF, mDeviationDegree + i * sweepAngle, sweepAngle, roundMenuItem.fillCenter, paint);

                if (roundMenuItem.icon != null) {
                    matrix.reset();
                    // The icon is first placed to the right of the centre, then rotated by
                    // (i+1)*sweepAngle, which equals the sector's middle angle. With 4 items, icon
                    // 0 is turned 90 degrees, to the bottom.
                    matrix.postTranslate((float) (mCoreX + getWidth() / 2 * roundMenuItem.radiusRatio - roundMenuItem.icon.getWidth() / 2), mCoreY - roundMenuItem.icon.getHeight() / 2);
                    matrix.postRotate((i+1)*sweepAngle,mCoreX,mCoreY);
                    canvas.drawBitmap(roundMenuItem.icon, matrix, null);
                }
            }
        }

        if (mIsCoreMenu) {
            //绘制填充背景
            rectCentre.set(mCoreX - mRoundRadius, mCoreY - mRoundRadius, mCoreX + mRoundRadius, mCoreY + mRoundRadius);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(mCoreMenuStrokeSize);

            if (onClickState == -1) {
                paint.setColor(mCoreMenuSelectColor);
            }else {
                paint.setColor(mCoreMenuColor);
            }

            // Drawn after the ring, so the centre disc covers the inner part of the sectors.
            canvas.drawArc(rectCentre, 0, 360, true, paint);
            //绘制描边
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(mCoreMenuStrokeSize);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mCoreMenuStrokeColor);

            canvas.drawArc(rectCentre, 0, 360, false, paint);

            if (mCoreBitmap != null) {
                canvas.drawBitmap(mCoreBitmap, mCoreX - mCoreBitmap.getWidth() / 2, mCoreY - mCoreBitmap.getHeight() / 2, null);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float evx = event.getX();
        final float evy = event.getY();
        int action = event.getAction();
        // Once a press is suppressed, its MOVE and UP events are swallowed. The next DOWN, or a
        // CANCEL, is still processed.
        if (mSuppress && (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL)) { // 被屏蔽触摸事件
            LogUtils.debug(TAG, "mSuppress, action: " + action);
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = new Date().getTime();
                long timeSpace = currentTime - mTouchTime;
                // A suppressed press returns before mTouchTime is updated, so the 450 ms window
                // keeps counting from the last accepted press. onClickState also stays as the
                // previous gesture left it.
                if (timeSpace<450){
                    mSuppress = true;
                    return true;
                }
                mTouchTime = currentTime;
                mSuppress = false;
                // Within the core radius the touch selects the centre (-1). Within half the width
                // it selects a ring sector, if there are any. Anywhere else it selects nothing (-2).
                int coreDistance = (int) getDisForTwoSpot(mCoreX, mCoreY, evx, evy);
                // mCoreX, mCoreY and mRoundRadius come from the last onDraw, so hit testing
                // depends on the view having been drawn at its current size.
                if (coreDistance <= mRoundRadius) {
                    onClickState  = -1;
                }else if (coreDistance<=(getWidth()/2) && mRoundMenus != null){
                    float sweepAngle = 360f/ mRoundMenus.size();
                    int rotation = getRotationBetweenLines(mCoreX, mCoreY, evx, evy)+360-90;//默认偏移角度90度
                    // Example with 4 items: a touch straight down gives 180+270-45 = 405, which
                    // wraps to 45, and 45/90 selects sector 0.
                    onClickState = (int) ((rotation - mDeviationDegree)%360 / sweepAngle);
                }else {
                    onClickState = -2;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                long currentUpTime = new Date().getTime();
                long upTimeSpace = currentUpTime - mTouchTime;
                // Only a release within 300 ms of the accepted press counts as a click. A longer
                // hold just clears the selection.
                if (upTimeSpace < 300) {
                    View.OnClickListener clickListener = null;

                    if ( onClickState == -1) {
                        clickListener = onCoreClickListener;
                    } else if ( onClickState>=0 && onClickState< mRoundMenus.size()) {
                        clickListener = mRoundMenus.get( onClickState).clickListener;
                    }

                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // The highlight is cleared on every release, whether it clicked or not, and the
                // redraw drops the selected colour.
                onClickState = -2;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                onClickState = -2;
                invalidate();
                break;
        }
        // Every event is consumed, so touches never fall through to views underneath.
        return true;
    }

    /**
     * 添加圆环开关按键
     * @param roundMenuItem IOT click item
     */
    public void addRoundMenu(RoundMenuItem roundMenuItem) {
        if (roundMenuItem == null) {
            return;
        }

        if (mRoundMenus == null) {
            mRoundMenus = new ArrayList<>();
        }
        // Items are appended, so each new item takes the next index and every sector narrows to
        // 360 divided by the new count.
        mRoundMenus.add(roundMenuItem);

        invalidate();
    }

    /**
     * 设置中心菜单
     */
    public void setCoreMenu(int unSelectColor, int selectColor, int strokeColor, int strokeSize, double radiusRatio, Bitmap bitmap, OnClickListener onClickListener, TouchCallback onTouchCallback) {
        mIsCoreMenu = true;
        mCoreMenuSelectColor = selectColor;
        mRadiusDistance = radiusRatio;
        mCoreMenuColor = unSelectColor;
        mCoreMenuStrokeColor = strokeColor;
        mCoreMenuStrokeSize = strokeSize;
        mCoreBitmap = bitmap;
        onCoreClickListener = onClickListener;
        onCoreTouchCallback = onTouchCallback;
        invalidate();
    }

    /**
     * 获取两条线之间的夹角
     * @return 返回度数（rotation）
     */
    public static int getRotationBetweenLines(float centerX, float centerY, float movedX, float movedY) {
        double rotation = 0;

        // With a non-zero centerX, k1 is 0, the slope of a horizontal reference line. The atan
        // below then gives the acute angle between the touch direction and the horizontal.
        double k1 = (double) (centerY - centerY) / (2 * centerX - centerX);
        double k2 = (double) (movedY - centerY) / (movedX - centerX);
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (1 + k1 * k2)) / Math.PI * 180;

        // The result is measured clockwise from straight up in screen coordinates, where y grows
        // downward: right is 90, down is 180, left is 270. Example: a touch up and to the right,
        // 30 degrees above the horizontal, gives 90 - 30 = 60.
        if ((movedX > centerX) && (movedY < centerY)) {//右上
            rotation = 90 - tmpDegree;
        } else if (movedX > centerX && movedY > centerY) { //右下
            rotation = 90 + tmpDegree;
        } else if (movedX < centerX && movedY > centerY) { //左下
            rotation = 270 - tmpDegree;
        } else if (movedX < centerX && movedY < centerY) { //左上
            rotation = 270 + tmpDegree;
        } else if (movedX == centerX && movedY < centerY) {
            rotation = 0;
        } else if (movedX == centerX && movedY > centerY) {
            rotation = 180;
        } else if (movedX > centerX && movedY == centerY) {
            rotation = 90;
        } else if (movedX < centerX && movedY == centerY) {
            rotation = 270;
        }
        return (int) rotation;
    }

    /**
     * 根据两点计算距离（坐标系）
     *
     * @param centerX 圆环坐标点位x
     * @param centerY 圆环坐标点位y
     * @param touchX  触摸点坐标x
     * @param touchY  触摸点坐标y
     */
    public static double getDisForTwoSpot(float centerX, float centerY, float touchX, float touchY) {
        float lengthX, lengthY;

        if (centerX > touchX){
            lengthX = centerX - touchX;
        }else {
            lengthX = touchX - centerX;
        }
        if (centerY > touchY){
            lengthY = centerY - touchY;
        }else {
            lengthY = touchY - centerY;
        }

        // Euclidean distance between the two points. For example, offsets of 3 and 4 give 5.
        return Math.sqrt((lengthX * lengthX + lengthY * lengthY));
    }
}
