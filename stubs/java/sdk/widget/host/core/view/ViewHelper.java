/*
 * Stand-in for the widget-host core library's view helper: lays a host window's root view out
 * full screen.
 */
package sdk.widget.host.core.view;

import android.view.View;

public final class ViewHelper {

    /** Full-screen layout behind the status and navigation bars, with stable insets. */
    public static final int DEFAULT = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void apply(View view, int flags) {
        view.setSystemUiVisibility(flags);
    }
}
