/*
 * Callbacks a widget implements to receive a color type, an integer state code or a new id, and to
 * supply its deep-shortcut data as a string.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

public interface IVivoWidgetBase {
    String BLACK_HAVE_SHADOW = "black_have_shadow";
    String BLACK_NO_SHADOW = "black_no_shadow";
    int ONACTIVE = 10;
    int ONINACTIVE = 11;
    int SCREEN_CHANGE = 20;

    String WHITE_HAVE_SHADOW = "white_have_shadow";
    String WHITE_NO_SHADOW = "white_no_shadow";

    String getWidgetDeepShortcutsData();

    void onWidgetColorChange(String colorType, Bundle bundle);

    void onWidgetStateChange(int stateCode, Bundle bundle);

    void updateWidgetId(int id);
}
