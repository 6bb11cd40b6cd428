/*
 * Builds per-widget preference keys and captures the application instance when the class
 * initializes.
 */
package com.vivo.widget.iot;

public final class WidgetKeys {

    /**
     * Read once at class initialization; it is null if that happens before
     * WidgetApplication.attachBaseContext.
     */
    public static final WidgetApplication application = WidgetApplication.getInstance();

    /**
     * @return the key "KEY_{atomicId}_WIDGET_ADDED_REMOTES"
     */
    public static String getWidgetKey(int atomicId) {
        return "KEY_" + atomicId + "_WIDGET_ADDED_REMOTES";
    }
}
