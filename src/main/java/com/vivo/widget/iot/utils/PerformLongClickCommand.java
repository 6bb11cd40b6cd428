package com.vivo.widget.iot.utils;

import android.view.View;

/**
 * 功能描述：调用view的长按事件
 *
 */
public final class PerformLongClickCommand implements androidx.core.g.a.f {
    @Override
    public boolean a(View view) {
        // Returns true even when performLongClick reports that nothing handled it.
        view.performLongClick();
        return true;
    }
}
