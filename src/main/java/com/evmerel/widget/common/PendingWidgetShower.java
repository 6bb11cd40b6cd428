/*
 * Widget-show step that VivoComponentActivity.onStart pushes, as a weak reference, onto the
 * manager's pendingRunnables stack when the manager is not yet ready. When run, it passes the
 * activity's fields as they are at that moment to tryShowWidget, logs the result, and only on true
 * hands a PendingWidgetShowCallback to runOnUiThread so that showWidgetHost runs on the UI thread.
 */
package com.evmerel.widget.common;

import sdk.widget.host.core.WidgetManager;

import com.evmerel.widget.common.util.VivoLog;

public final class PendingWidgetShower implements Runnable {

    public final VivoComponentActivity activity;
    public final boolean isEqual;

    public PendingWidgetShower(VivoComponentActivity activity) {
        this.activity = activity;
        isEqual = false;
    }

    public final void run() {
        boolean ready = WidgetManager.getInstance().tryShowWidget(
                activity.requestCode,
                activity.getComponentName(),
                activity.widgetId,
                activity.provider);

        VivoLog.d("VivoComponentActivity", "onStart isEqual 2" + isEqual
                + ";widgetId:" + activity.widgetId
                + ":post delay " + ready);

        if (ready) {
            activity.runOnUiThread(new PendingWidgetShowCallback(this));
        }
    }

}
