/*
 * Runnable that, when run, makes the activity held by its DelayedWidgetShower build and show the
 * widget view.
 */
package com.evmerel.widget.common;

public final class DelayedWidgetShowCallback implements Runnable {

    public final DelayedWidgetShower shower;

    public DelayedWidgetShowCallback(DelayedWidgetShower receiver) {
        shower = receiver;
    }

    public final void run() {
        shower.activity.showWidgetHost();
    }
}
