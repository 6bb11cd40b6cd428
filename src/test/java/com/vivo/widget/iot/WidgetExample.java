package com.vivo.widget.iot;

import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.remoteControl.IotControlDarkWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetView2x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: the system places a widget of each theme and the launcher shows it, with
 * the home app stand-in serving one device per widget; it prints what each widget shows.
 * Run: mvn -q test -Dtest=WidgetExample
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetExample {

    @Test
    public void placeBothWidgetsAndShowTheirDevices() throws Exception {
        // Static state such as the RemoteViews cache and the last toast outlives a test, so it is
        // cleared before anything is placed.
        Host.reset();
        AtomicDeviceAidlService home = Host.homeAppReady();
        show("normal", IotControlWidgetProvider.class, R.layout.iot_control_widget_layout, home);
        show("dark", IotControlDarkWidgetProvider.class, R.layout.iot_control_dark_widget_layout, home);
    }

    private static void show(String theme, Class<? extends AppWidgetProvider> provider, int layout,
            AtomicDeviceAidlService home) {
        // place runs the provider's update, and viewOf returns that view before any launcher shows
        // it, so the first print is the freshly placed state.
        int id = Host.place(provider, layout);
        IotControlWidgetView2x2 view = Host.viewOf(id);
        System.out.println(theme + " widget " + id + " placed:      " + describe(view));

        // The device is registered after placing because its key is the new widget id; the "ac" +
        // id device ids keep the two widgets' devices apart.
        home.addDevice(id, Host.device("ac" + id, "Bedroom air conditioner", 1, 1, 1,
                "up|26℃|℃", "down|Cool|"));
        // showDevice returns once an IotControllerView is in the tree, and view is that same
        // object, so the second describe reads the drawn device.
        Host.showDevice(id);
        System.out.println(theme + " widget " + id + " with device: " + describe(view));
    }

    /** The texts the widget shows, in layout order. */
    private static String describe(View view) {
        StringBuilder shown = new StringBuilder();
        collect(view, shown);
        return shown.toString();
    }

    private static void collect(View view, StringBuilder shown) {
        // A hidden view's whole subtree is skipped, so texts under an INVISIBLE or GONE parent are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out; a shown device prints as, say, "[Bedroom air conditioner]
        // [Living room] ".
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            shown.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
