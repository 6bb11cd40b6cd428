/*
 * Runs two kinds of view animation. Press feedback builds one ObjectAnimator through the nested
 * builder, which keeps one float holder per property name; press-down shrinks from 1 to the given
 * scale and release grows back. Vector animation acts only when an ImageView's drawable is an
 * AnimatedVectorDrawable. Starting one always stops it first, which clears callbacks from an
 * earlier run before the new one is registered.
 */
package com.vivo.widget.iot.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：动画工具类
 */
public final class AnimUtils {
    /**
     * 设置缩放动效
     *
     * @param view 动画设置view
     * @param scale 设置缩放比例
     * @param needScaleDown 设置按下动画效果 true设置按下动画 false 设置抬起动画
     * @param animListener 设置动画过程监听
     */
    public static void animateScale(final View view, final float scale,
                                    final boolean needScaleDown,
                                    final Animator.AnimatorListener animListener) {
        // Press-down goes from 1 to scale and release goes from scale to 1. For scale 0.9, down
        // runs 1 → 0.9 over 200 ms and up runs 0.9 → 1 over 250 ms, so a pair of calls returns the
        // view to full size.
        float fromScale = needScaleDown ? 1 : scale;
        float toScale = needScaleDown ? scale : 1;
        long durationOfTap;
        if (needScaleDown) {
            // press down scale animation
            durationOfTap = 200L;
        } else {
            // press up scale animation
            durationOfTap = 250L;
        }

        final Animator animator = new AnimatorBuilder()
                .addScaleProperties(fromScale, toScale)
                .build(view);
        animator.setDuration(durationOfTap);
        // Cubic Bezier easing with control points (0.25, 0.45) and (0.3, 1), which starts quickly
        // and eases into the final value.
        animator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1));
        if (animListener != null) {
            animator.addListener(animListener);
        }
        animator.start();
    }

    /**
     * 启动可编码矢量动画
     *
     * @param animImageView 执行动画的ImageView
     * @param animCallback 矢量动画执行监听
     */
    public static void startVectorAnimation(final ImageView animImageView,
                                            Animatable2.AnimationCallback animCallback) {
        if (animImageView == null) {
            return;
        }

        // Stopping first clears callbacks registered by an earlier start, so only animCallback
        // hears about this run and callbacks do not pile up across calls.
        stopVectorAnimation(animImageView);
        final Drawable drawable = animImageView.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) {
            LogUtils.debug("AnimUtils", "startVectorAnim");
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
            avd.registerAnimationCallback(animCallback);
            avd.start();
        }
    }

    /**
     * 停止可编码矢量的执行
     *
     * @param animImageView 正在执行动效动画ImageView
     */
    public static void stopVectorAnimation(ImageView animImageView) {
        if (animImageView == null) {
            return;
        }

        final Drawable drawable = animImageView.getDrawable();
        if (drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
            // Because callbacks are cleared before stop(), no registered callback is told about
            // this stop.
            avd.clearAnimationCallbacks();
            LogUtils.info("AnimUtils", "stopVectorAnim, avd.isRunning() = "
                    + avd.isRunning());
            avd.stop();
        }
    }

    /**
     * 描述：属性动画builder
     */
    public static final class AnimatorBuilder {

        /**
         * Keyed by property name, so each property is driven by at most one holder; the map is
         * created lazily on the first valid addProperty.
         */
        private Map<String, PropertyValuesHolder> propertyHolders;

        public AnimatorBuilder() {
        }

        /**
         * 添加动画过程中属性
         *
         * @param property 动画属性
         * @param values 动画属性值
         *
         * @return AnimatorBuilder
         */
        public final AnimatorBuilder addProperty(final String property,
                                                 final float... values) {
            // At least two values are required, a start and an end; a call with one value or none
            // is logged and ignored, leaving the builder unchanged.
            if (TextUtils.isEmpty(property)
                    || values == null || values.length < 2) {
                LogUtils.error("AnimUtils",
                        "[append] invalid parameters");
                return this;
            }

            if (propertyHolders == null) {
                propertyHolders = new HashMap<>();
            }

            // The first registration of a name wins; a later call for the same name is ignored
            // with a warning and does not overwrite it.
            if (propertyHolders.containsKey(property)) {
                LogUtils.warn("AnimUtils",
                        "the property[" + property + "] is already set!");
                return this;
            }

            final PropertyValuesHolder holder
                    = PropertyValuesHolder.ofFloat(property, values);
            propertyHolders.put(property, holder);
            return this;
        }

        /**
         * 创建动画
         *
         * @param animView 待处理view
         *
         * @return 属性动画
         */
        public final Animator build(final View animView) {
            // Returns null instead of an animator when no valid property was added or the view is
            // null, so callers must check the result before using it.
            if (propertyHolders == null
                    || propertyHolders.isEmpty() || animView == null) {
                LogUtils.error("AnimUtils", "build fail!");
                return null;
            }

            return ObjectAnimator.ofPropertyValuesHolder(animView,
                    propertyHolders.values()
                            .toArray(new PropertyValuesHolder[0]));
        }

        /**
         * 添加缩放动画
         *
         * @param values 缩放值
         *
         * @return AnimatorBuilder
         */
        public final AnimatorBuilder addScaleProperties(float... values) {
            // Both axes get the same values, which keeps the scale uniform; for example, values
            // (1, 0.9) shrink width and height together to 90%.
            addProperty("scaleX", values);
            addProperty("scaleY", values);
            return this;
        }

    }
}
