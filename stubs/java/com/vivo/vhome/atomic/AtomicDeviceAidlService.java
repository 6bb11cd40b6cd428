/*
 * Stand-in for the phone's home app service com.vivo.vhome.atomic.AtomicDeviceAidlService, which
 * is not to be had here. It keeps the devices of each widget in memory (filled by addDevice) and
 * answers every call with the JSON that AddWidgetRemotesResult reads: the widget's devices; a
 * power call switches the device and returns it; an id change moves the widget's devices to the
 * new id. `code` is what the home app answers with: 200, or 408 (cloud timeout) / 7001 (logged
 * out) to play those states. Each call is kept in `calls`.
 */
package com.vivo.vhome.atomic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.aidl.IDeviceAtomicCallback;
import com.vivo.aidl.IHostAidlInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomicDeviceAidlService extends Service {

    public volatile int code = 200;
    public final List<String> calls = new ArrayList<>();
    private final Map<String, JSONArray> devices = new HashMap<>();

    private final IHostAidlInterface.Stub binder = new IHostAidlInterface.Stub() {
        @Override
        public void getAddedWidgetRemotes(String widgetId, IDeviceAtomicCallback callback)
                throws RemoteException {
            callback.onResult(answer("getAddedWidgetRemotes " + widgetId, widgetId, null, 0));
        }

        @Override
        public void powerOn(String widgetId, String deviceId, IDeviceAtomicCallback callback)
                throws RemoteException {
            callback.onResult(answer("powerOn " + widgetId + " " + deviceId, widgetId, deviceId, 1));
        }

        @Override
        public void powerOff(String widgetId, String deviceId, IDeviceAtomicCallback callback)
                throws RemoteException {
            callback.onResult(answer("powerOff " + widgetId + " " + deviceId, widgetId, deviceId, 0));
        }

        @Override
        public void changeAppWidgetId(long oldId, long newId, IDeviceAtomicCallback callback)
                throws RemoteException {
            String newWidgetId = String.valueOf(newId);
            synchronized (AtomicDeviceAidlService.this) {
                JSONArray moved = devices.remove(String.valueOf(oldId));
                if (moved != null) {
                    devices.put(newWidgetId, moved);
                }
            }
            callback.onResult(answer("changeAppWidgetId " + oldId + " " + newId, newWidgetId, null, 0));
        }
    };

    /**
     * Adds a device (the JSON of one DeviceInfo) to a widget.
     */
    public synchronized void addDevice(int widgetId, JSONObject device) {
        String key = String.valueOf(widgetId);
        if (!devices.containsKey(key)) {
            devices.put(key, new JSONArray());
        }
        devices.get(key).put(device);
    }

    /**
     * With deviceId set, switches that device to power and answers with it alone; otherwise
     * answers with all the widget's devices.
     */
    private synchronized String answer(String call, String widgetId, String deviceId, int power) {
        calls.add(call);
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("widgetId", Integer.parseInt(widgetId));
            JSONArray all = devices.containsKey(widgetId) ? devices.get(widgetId) : new JSONArray();
            JSONArray data = deviceId == null ? all : new JSONArray();
            for (int i = 0; deviceId != null && i < all.length(); i++) {
                JSONObject device = all.getJSONObject(i);
                if (deviceId.equals(device.optString("deviceId"))) {
                    if (code == 200) {
                        device.put("power", power);
                    }
                    data.put(device);
                }
            }
            if (code == 200) {
                result.put("deviceData", data);
            }
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
