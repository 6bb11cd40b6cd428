/*
 * Runnable that, when run, makes the activity held by its PendingWidgetShower build and show the
 * widget view.
 */
package com.evmerel.widget.common;

public final class PendingWidgetShowCallback implements Runnable {

    public final PendingWidgetShower shower;

    public PendingWidgetShowCallback(PendingWidgetShower showerReceiver) {
        shower = showerReceiver;
    }

    public final void run() {
        shower.activity.showWidgetHost();
    }
}
