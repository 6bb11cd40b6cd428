package com.vivo.widget.iot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.remoteControl.IotControlWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetView2x2;
import com.vivo.widget.iot.remoteControl.view.IotControllerView;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the system and the launcher placing a widget, the phone's home app
 * and the account app. The project's own classes do the rest.
 */
public final class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the home app, with or without its widget support flag. */
    public static void installHomeApp(boolean supportsWidget) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.vhome";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.vivo.vhome";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("vhome.iot.support.widget", supportsWidget);
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Serves the home app stand-in for the widget's bindService. */
    public static AtomicDeviceAidlService serveHomeApp() {
        AtomicDeviceAidlService service = Robolectric.setupService(AtomicDeviceAidlService.class);
        serveHomeApp(service.onBind(null));
        return service;
    }

    /** Serves this binder as the home app's service for the widget's bindService. */
    public static void serveHomeApp(IBinder binder) {
        Intent intent = IntentUtils.getAtomicServiceIntent();
        intent.setAction("com.vivo.vhome.ATOMIC_DEVICE_SERVER");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), binder);
    }

    public static void signIn() {
        BBKAccountManager.getInstance(app()).accountLogin("test", "test", "1", null);
    }

    /** Home app installed with widget support, served, and the user signed in. */
    public static AtomicDeviceAidlService homeAppReady() {
        installHomeApp(true);
        signIn();
        return serveHomeApp();
    }

    /** The system places a widget of this provider: its id is made and onUpdate runs. */
    public static int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(provider, layout);
    }

    public static IotControlWidgetView2x2 viewOf(int widgetId) {
        return (IotControlWidgetView2x2) shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
    }

    /** The launcher shows the placed widget's view on its screen. */
    public static IotControlWidgetView2x2 show(int widgetId) {
        IotControlWidgetView2x2 view = viewOf(widgetId);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        passTime();
        launcher.setContentView(view);
        return view;
    }

    /** The launcher shows the placed widget, which then draws the device the home app has for it. */
    public static IotControlWidgetView2x2 showDevice(int widgetId) {
        IotControlWidgetView2x2 view = show(widgetId);
        await(() -> find(view, IotControllerView.class) != null);
        return view;
    }

    /**
     * Forgets what an earlier test left in static state: the providers' RemoteViews cache (through
     * onDisabled, as when the last widget goes) and ToastUtils' last toast, whose time was on an
     * earlier test's clock.
     */
    public static void reset() throws ReflectiveOperationException {
        new IotControlWidgetProvider().onDisabled(app());
        for (String name : new String[] {"toast", "lastMessage"}) {
            Field field = ToastUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void drainStartedServices() {
        settle();
        while (shadowOf(app()).getNextStartedService() != null) {
            // dropped
        }
    }

    public static Intent awaitStartedService() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        return started[0];
    }

    /** Lets more than the widget's 500 ms request throttle pass. */
    public static void passTime() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Runs the main looper until done holds; the widget's worker threads run meanwhile. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets queued work on the widget's threads and the main looper finish. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The home app's broadcast of a result: the remotes it has, or the result of adding one. */
    public static void push(String action, String json) {
        String extra = action.equals("ACTION_GET_ADDED_WIDGET_REMOTES")
                ? "DATA_GET_ADDED_WIDGET_REMOTES" : "DATA_SET_ADD_REMOTES_RESULT";
        app().sendBroadcast(new Intent(action).putExtra(extra, json));
        settle();
    }

    /**
     * A device as the home app sends it; each property is "position|value|unit".
     */
    public static JSONObject device(String id, String name, int typeId, int online, int power,
            String... properties) {
        try {
            JSONObject device = new JSONObject()
                    .put("deviceId", id).put("deviceName", name).put("roomName", "Living room")
                    .put("typeId", typeId).put("typeName", "type" + typeId)
                    .put("online", online).put("power", power)
                    .put("manufacturerName", "Maker").put("deviceModel", "M1").put("productId", "P1");
            JSONArray list = new JSONArray();
            for (String property : properties) {
                String[] parts = property.split("\\|", -1);
                list.put(new JSONObject().put("showPosition", parts[0]).put("value", parts[1])
                        .put("unit", parts[2]));
            }
            return device.put("properties", list);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The home app's JSON result for a widget. */
    public static String result(int code, int widgetId, JSONObject... devices) {
        try {
            JSONArray list = new JSONArray();
            for (JSONObject device : devices) {
                list.put(device);
            }
            return new JSONObject().put("code", code).put("widgetId", widgetId)
                    .put("deviceData", list).toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
