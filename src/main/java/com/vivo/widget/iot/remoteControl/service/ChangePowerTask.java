/*
 * Carries one power on/off request onto the manager's handler thread. There it calls the host's
 * powerOn or powerOff for the manager's widget and the given device, while holding the manager's
 * lock. The caller's callback receives the host's answer, or an empty string when no host is
 * connected or the call throws.
 */
package com.vivo.widget.iot.remoteControl.service;

import android.os.RemoteException;

import com.vivo.aidl.IDeviceAtomicCallback;
import com.vivo.widget.iot.utils.LogUtils;

public final class ChangePowerTask implements Runnable {
    final String deviceId;
    final IDeviceAtomicCallback callback;
    final boolean isOn;

    /**
     * The lock, host interface and widget id are read from the manager when the task runs, not
     * when it is built.
     */
    final WidgetAidlServiceManager manager;

    public ChangePowerTask(WidgetAidlServiceManager manager, String deviceId, boolean isOn, IDeviceAtomicCallback callback) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.isOn = isOn;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Holding the lock through the remote call keeps it ordered with other manager work that
        // takes the same lock, such as a disconnect clearing hostInterface.
        synchronized (manager.lock) {
            try {
                LogUtils.info("WidgetAidlServiceManager", "changePower, mIHostAidlInterface==null? " + (manager.hostInterface == null));
                // When no host is connected callback is told "" at once, as for a failed call.
                if (manager.hostInterface == null) {
                    callback.onResult("");
                    return;
                }
                LogUtils.info("WidgetAidlServiceManager", "widgetId:" + manager.widgetId + ", deviceId:" + deviceId + ", isOn:" + isOn);
                if (isOn) {
                    // The widget id travels as its decimal string, so 42 becomes "42".
                    manager.hostInterface.powerOn(String.valueOf(manager.widgetId), deviceId, callback);
                } else {
                    manager.hostInterface.powerOff(String.valueOf(manager.widgetId), deviceId, callback);
                }
            } catch (Exception e) {
                // Failures are logged, and callback is told "".
                LogUtils.error("WidgetAidlServiceManager", "changePower, ex: " + e);
                try {
                    callback.onResult("");
                } catch (RemoteException re) {
                    LogUtils.error("WidgetAidlServiceManager", "changePower, ex: " + re);
                }
            }
        }
    }
}
