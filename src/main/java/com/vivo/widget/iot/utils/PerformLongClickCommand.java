/*
 * Accessibility command that triggers the view's long-click handling and always reports the action
 * as performed.
 */
package com.vivo.widget.iot.utils;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * 功能描述：调用view的长按事件
 *
 */
public final class PerformLongClickCommand implements AccessibilityViewCommand {
    @Override
    public boolean perform(View view, CommandArguments arguments) {
        view.performLongClick();
        return true;
    }
}
