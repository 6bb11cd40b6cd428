package com.vivo.aidl;

import com.vivo.aidl.IDeviceAtomicCallback;

/**
 * The home app's service for the widget; every answer comes back through the callback.
 */
interface IHostAidlInterface {
    void getAddedWidgetRemotes(String widgetId, IDeviceAtomicCallback callback);

    void powerOn(String widgetId, String deviceId, IDeviceAtomicCallback callback);

    void powerOff(String widgetId, String deviceId, IDeviceAtomicCallback callback);

    void changeAppWidgetId(long oldId, long newId, IDeviceAtomicCallback callback);
}
