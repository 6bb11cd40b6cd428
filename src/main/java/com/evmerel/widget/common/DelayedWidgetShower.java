/*
 * Widget-show step that VivoComponentActivity.onStart posts on the manager's handler with a delay
 * when the manager is ready. When run, it passes the activity's request code, component, widget id
 * and provider to tryShowWidget, logs the result, and only on true hands a
 * DelayedWidgetShowCallback to runOnUiThread so that showWidgetHost runs on the UI thread.
 */
package com.evmerel.widget.common;

import sdk.widget.host.core.WidgetManager;

import com.evmerel.widget.common.util.VivoLog;

public final class DelayedWidgetShower implements Runnable {

    public final VivoComponentActivity activity;
    public final boolean isEqual;

    public DelayedWidgetShower(VivoComponentActivity activity) {
        this.activity = activity;
        isEqual = false;
    }

    public final void run() {
        boolean ready = WidgetManager.getInstance().tryShowWidget(activity.requestCode,
                activity.getComponentName(),
                activity.widgetId,
                activity.provider);

        VivoLog.d("VivoComponentActivity", "onStart isEqual 1" + this.isEqual + ";widgetId:"
                + activity.widgetId + ":post delay " + ready);

        if (ready) {
            activity.runOnUiThread(new DelayedWidgetShowCallback(this));
        }
    }
}
