/*
 * Checks what a placed widget draws: the add tile for both themes, the first device fetched from
 * the home app, fan and offline layouts, pushed results, skipped redraws, fallbacks, state changes
 * and deep-shortcut data. Most tests bypass the service and send result broadcasts with Host.push,
 * which settles before the asserts run. setUp only clears static state, so tests that need the
 * service call homeAppReady themselves.
 */
package com.vivo.widget.iot.remoteControl;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.Host;
import com.vivo.widget.iot.R;
import com.vivo.widget.iot.remoteControl.view.AddControllerView;
import com.vivo.widget.iot.remoteControl.view.IotControllerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Placing the widget, showing its device, pushed results, launcher states. */
@RunWith(RobolectricTestRunner.class)
public class WidgetDisplayTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /**
     * The name is longer than the widget shows; the expected "Bedroom A…" keeps nine characters
     * followed by an ellipsis.
     */
    private static final String AC_NAME = "Bedroom AC 12";

    private static JSONObject airConditioner(int online) {
        // The up property gives "26℃" with unit ℃ and the down property gives "Cool" with no unit;
        // online is the test's choice.
        return Host.device("ac1", AC_NAME, 1, online, 1, "up|26℃|℃", "down|Cool|");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void placedWidgetsOfBothThemesSaveTheirIdsAndShowTheAddTile() {
        // Three widgets are placed, two normal and one dark. Afterwards the id list equals just
        // the last one's id.
        int[] ids = shadowOf(android.appwidget.AppWidgetManager.getInstance(app()))
                .createWidgets(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout, 2);
        int dark = Host.place(IotControlDarkWidgetProvider.class, R.layout.iot_control_dark_widget_layout);

        assertEquals(String.valueOf(dark), WidgetPrefs.getWidgetParam(app(), "ALL_WIDGET_IDS"));
        IotControlWidgetView2x2 normalView = Host.viewOf(ids[1]);
        IotControlWidgetView2x2 darkView = Host.viewOf(dark);
        assertEquals(R.id.remote_control_main, normalView.getId());
        assertFalse(normalView.getIsDarkTheme());
        assertTrue(darkView.getIsDarkTheme());
        // Each new widget starts on the add tile, in its own theme.
        assertFalse(Host.find(normalView, AddControllerView.class).isDarkTheme());
        assertTrue(Host.find(darkView, AddControllerView.class).isDarkTheme());
    }

    @Test
    public void theFirstBoundDeviceIsFetchedFromTheHomeAppAndShown() {
        AtomicDeviceAidlService home = Host.homeAppReady();
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        home.addDevice(id, airConditioner(1));
        // Two devices are registered for the widget, and the asserts expect the first one's data.
        home.addDevice(id, Host.device("fan1", "Fan", 5, 1, 1));

        IotControlWidgetView2x2 view = Host.showDevice(id);

        assertTrue(home.calls.contains("getAddedWidgetRemotes " + id));
        assertEquals("Bedroom A\u2026", text(view, R.id.device_name_tv));
        assertEquals("Living room", text(view, R.id.room_name_tv));
        assertEquals("Online", text(view, R.id.status_tv));
        // "26℃" is drawn as "26", with the separate degree view made visible.
        assertEquals("26", text(view, R.id.temp_iv));
        assertEquals("Cool", text(view, R.id.mode_iv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.temp_degree_iv).getVisibility());
        ImageView power = view.findViewById(R.id.power_ivl).findViewById(R.id.item_iv);
        assertEquals(R.mipmap.ic_power_on, shadowOf(power.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fanShowsTypeAndSpeedAndOfflineDeviceShowsTheOfflineText() {
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        IotControlWidgetView2x2 view = Host.viewOf(id);

        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id,
                Host.device("fan1", "Fan", 5, 1, 1, "up|Tower fan|", "down|3|gear")));
        assertEquals(View.VISIBLE, view.findViewById(R.id.fan_brief).getVisibility());
        assertEquals("Tower fan", text(view, R.id.fan_type_tv));
        assertEquals("3gear", text(view, R.id.fan_speed_tv));

        // Pushing an offline air conditioner to the same widget shows the offline text and makes
        // the ac_brief INVISIBLE, not GONE.
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id, airConditioner(0)));
        assertEquals("Offline", text(view, R.id.status_tv));
        assertEquals(View.VISIBLE, view.findViewById(R.id.offline_msg_tv).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ac_brief).getVisibility());
    }

    @Test
    public void pushedResultsUpdateTheWidgetAndIdenticalDataIsNotRedrawn() throws Exception {
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        IotControlWidgetView2x2 view = Host.viewOf(id);
        String json = Host.result(200, id, airConditioner(1));

        // The add-result action also draws the device, and the same JSON then arrives by the other
        // action.
        Host.push("ACTION_SET_ADD_REMOTES_RESULT", json);
        assertEquals("Bedroom A\u2026", text(view, R.id.device_name_tv));
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", json);
        ((TextView) view.findViewById(R.id.device_name_tv)).setText("kept");
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", json);
        assertEquals("kept", text(view, R.id.device_name_tv));

        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id, Host.device("tv", "TV", 2, 1, 0)));
        assertEquals("TV", text(view, R.id.device_name_tv));
    }

    @Test
    public void failedAndEmptyResultsFallBackToTheAddTile() {
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        IotControlWidgetView2x2 view = Host.viewOf(id);
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id, airConditioner(1)));
        assertNotNull(Host.find(view, IotControllerView.class));

        // Code 408 keeps the shown device. Code 7001, or code 200 with an empty list, falls back
        // to the add tile.
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(408, id));
        assertNotNull(Host.find(view, IotControllerView.class));
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(7001, id));
        assertNotNull(Host.find(view, AddControllerView.class));

        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id, Host.device("tv", "TV", 2, 1, 0)));
        assertNotNull(Host.find(view, IotControllerView.class));
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id));
        assertNotNull(Host.find(view, AddControllerView.class));
    }

    @Test
    public void activeStateReportsExposureAndRequestsDataUnlessThePageJustSentIt() throws Exception {
        AtomicDeviceAidlService home = Host.homeAppReady();
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        IotControlWidgetView2x2 view = Host.show(id);
        // Showing the widget makes exactly one call. Draining lets the awaited report be the one
        // from the state change.
        Host.await(() -> home.calls.size() == 1);
        Host.drainStartedServices();

        Host.passTime();
        // State 10 after passTime reports "A11|10077" and asks the home app again, bringing the
        // count to 2.
        view.onWidgetStateChange(10, null);
        Intent report = Host.awaitStartedService();
        assertEquals("REPORT_TRACE_EVENT", report.getAction());
        assertEquals("A11|10077", new JSONObject(report.getStringExtra("data")).getString("vcodeId"));
        Host.await(() -> home.calls.size() == 2);

        // After an add-result push, the next state 10 makes no request and the one after it does.
        // passTime comes before each, so the throttle is not why the request is skipped.
        Host.push("ACTION_SET_ADD_REMOTES_RESULT", Host.result(200, id, airConditioner(1)));
        Host.passTime();
        view.onWidgetStateChange(10, null);
        Host.settle();
        assertEquals(2, home.calls.size());
        Host.passTime();
        view.onWidgetStateChange(10, null);
        Host.await(() -> home.calls.size() == 3);
    }

    @Test
    public void inactiveStateStopsTheLoadingAnimation() {
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        IotControlWidgetView2x2 view = Host.viewOf(id);
        // The loading view is shown directly here, and state 11 hides it.
        Host.find(view, AddControllerView.class).showLoading();
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_ll).getVisibility());

        view.onWidgetStateChange(11, null);
        assertEquals(View.GONE, view.findViewById(R.id.loading_ll).getVisibility());
    }

    @Test
    public void deepShortcutReplacesTheDeviceAndAsksForSignInWhenLoggedOut() throws Exception {
        int id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        IotControlWidgetView2x2 view = Host.viewOf(id);
        // With no home app installed there is no shortcut data.
        assertNull(view.getWidgetDeepShortcutsData());

        Host.installHomeApp(true);
        // The shortcut field is a JSON string holding an array. Logged out, its first item opens
        // AccountJumpActivity with no action.
        JSONObject loggedOut = new JSONArray(new JSONObject(view.getWidgetDeepShortcutsData())
                .getString("shortcut")).getJSONObject(0);
        assertEquals("com.vivo.widget.iot/com.vivo.widget.iot.account.AccountJumpActivity",
                loggedOut.getString("component"));
        assertFalse(loggedOut.has("action"));
        assertEquals("Replace device", loggedOut.getString("title"));

        // Once signed in, the item opens the home app's manage activity with an action, and its
        // value carries the widget id.
        Host.signIn();
        JSONObject item = new JSONArray(new JSONObject(view.getWidgetDeepShortcutsData())
                .getString("shortcut")).getJSONObject(0);
        assertEquals("com.vivo.vhome/com.vivo.vhome.atomic.AtomicDeviceManageActivity",
                item.getString("component"));
        assertEquals("com.vivo.vhome.ACTION_DEVICE_ATOMIC", item.getString("action"));
        assertEquals(id, new JSONObject(item.getString("value")).getInt("appWidgetId"));
    }
}
