/*
 * Stand-in for the launcher's widget event service (package com.evmerel.launcher2), which is not to
 * be had here: its binder keeps each call it is told, so a test can see what reached the launcher.
 */
package sdk.widget.remote;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.widget.remote.aidl.EventProcessProxy;

public class LauncherEventService extends Service {

    /** One "method activity widgetId provider" line per call, components flattened, in order. */
    public final List<String> events = new ArrayList<>();
    /** The last extra data set for each window id. */
    public final Map<Integer, Bundle> extraData = new HashMap<>();

    private final EventProcessProxy.Stub binder = new EventProcessProxy.Stub() {
        public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityCreate", activity, widgetId, provider);
        }

        public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityNewIntent", activity, widgetId, provider);
        }

        public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityStart", activity, widgetId, provider);
        }

        public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityResume", activity, widgetId, provider);
        }

        public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityPause", activity, widgetId, provider);
        }

        public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityStop", activity, widgetId, provider);
        }

        public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityDestroy", activity, widgetId, provider);
        }

        public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) {
            record("onActivityShowWidget", activity, widgetId, provider);
        }

        public void setExtraData(int windowId, ComponentName component, Bundle extra) {
            events.add("setExtraData " + name(component) + " " + windowId);
            extraData.put(windowId, extra);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void record(String method, ComponentName activity, int widgetId, ComponentName provider) {
        events.add(method + " " + name(activity) + " " + widgetId + " " + name(provider));
    }

    private static String name(ComponentName component) {
        return component == null ? "null" : component.flattenToString();
    }
}
