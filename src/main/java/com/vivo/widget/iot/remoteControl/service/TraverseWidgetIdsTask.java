/*
 * Replays the id changes queued in the shared changedWidgetIds map after a host connects. Each
 * old-to-new pair still present is sent to the host with the manager's stub, and is removed
 * whether or not the call succeeds. On a failure the manager's callback gets an empty result.
 */
package com.vivo.widget.iot.remoteControl.service;

import com.vivo.widget.iot.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TraverseWidgetIdsTask implements Runnable {

    final WidgetAidlServiceManager manager;

    TraverseWidgetIdsTask(WidgetAidlServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        LogUtils.info("WidgetAidlServiceManager", "traverseChangeWidgetIds");
        if (WidgetAidlServiceManager.changedWidgetIds.isEmpty()) {
            return;
        }
        // Iterates a copy of the keys, so removing entries during the loop does not disturb the
        // iteration.
        List<Long> oldIds = new ArrayList<>(WidgetAidlServiceManager.changedWidgetIds.keySet());
        Iterator<Long> iterator = oldIds.iterator();
        while (iterator.hasNext()) {
            long old = iterator.next();
            // A null means the entry was removed after the copy was taken, and it is skipped.
            Long newId = WidgetAidlServiceManager.changedWidgetIds.get(old);
            if (newId != null) {
                try {
                    if (WidgetAidlServiceManager.changedWidgetIds.containsKey(old)) {
                        LogUtils.debug("WidgetAidlServiceManager", "[handleChangeAppWidgetIdMessage] widgetId:" + newId + ", mStub:" + manager.stub + ", mAidlServiceCallback:" +
                                manager.callback);
                        // Results come back through the stub, which forwards them to the manager's
                        // callback.
                        manager.hostInterface.changeAppWidgetId(old, newId, manager.stub);
                    }
                } catch (Exception e) {
                    LogUtils.error("WidgetAidlServiceManager", "[handleChangeAppWidgetIdMessage] ex: " + e);
                    if (manager.callback != null) {
                        manager.callback.onRemotesResult("");
                    }
                } finally {
                    // Removing in finally means a failed change is not retried on a later
                    // connection.
                    WidgetAidlServiceManager.changedWidgetIds.remove(old);
                }
            }
        }
    }
}
