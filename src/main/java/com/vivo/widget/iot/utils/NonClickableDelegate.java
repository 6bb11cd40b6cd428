/*
 * Accessibility delegate that keeps the view's normal node info, focus included, but reports the
 * node as not clickable and removes the click action, so a screen reader offers no tap.
 */
package com.vivo.widget.iot.utils;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * talkback无障碍服务，设置可被talkback聚焦但无法被点击
 */
public final class NonClickableDelegate extends AccessibilityDelegateCompat {

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
    }
}
