/*
 * Adjusts how a screen reader presents a view. One helper relabels the view's click action so a
 * chosen name is announced and triggering it runs the view's normal click. The other installs a
 * delegate that fills in a fixed spoken description each time the node info is built.
 */
package com.vivo.widget.iot.utils;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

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
        // Replacing rather than adding keeps a single click action on the node, now labelled with
        // funcName.
        ViewCompat.replaceAccessibilityAction(view,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, funcName,
                new AccessibilityViewCommand() {
            @Override
            public final boolean perform(View v, CommandArguments arguments) {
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
        // This sets the view's whole accessibility delegate, so any delegate installed earlier on
        // the same view is replaced.
        ViewCompat.setAccessibilityDelegate(view,
                new AccessibilityDelegateCompat() {
                    @Override
                    public final void onInitializeAccessibilityNodeInfo(View host,
                            AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setContentDescription(description);
                    }
                });
    }
}
