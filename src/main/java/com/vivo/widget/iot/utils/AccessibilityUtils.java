package com.vivo.widget.iot.utils;

import android.view.View;

import androidx.core.g.w;

/**
 * 工具类，提供给无障碍使用的方法
 */
public final class AccessibilityUtils {
    /**
     * 设置可被talkback点击和触发
     * @param view 目标view
     * @param funcName 功能名称
     */
    public static void addClickAction(View view, final String funcName) {
        w.a(view, androidx.core.g.a.c.a_2.e, funcName,
                new androidx.core.g.a.f() {
            @Override
            public final boolean a(View v) {
                // Runs the view's normal click handling and returns true to report the action as
                // handled.
                v.performClick();
                return true;
            }
        });
    }

    /**
     * 设置语音描述
     * @param view 目标view
     * @param description 设置的语音描述文案
     */
    public static void setContentDescription(View view, final String description) {
        w.a(view,
                new androidx.core.g.a_2() {
                    @Override
                    public final void a(View host, androidx.core.g.a.c info) {
                        // super runs first so the base node setup happens before this override
                        // adds to it.
                        super.a(host, info);
                        info.g(description);
                    }
                });
    }
}
