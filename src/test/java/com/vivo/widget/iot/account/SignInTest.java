/*
 * Checks the taps on a placed normal-theme widget that start activities. Logged out, they lead to
 * AccountJumpActivity. Signed in, the summary opens the device in the home app or a store page,
 * and the add tile opens the home app's add page once the network and install checks pass. setUp
 * gives each test a fresh widget whose view exists before any launcher shows it. tap returns the
 * next started activity, or null when the tap started none.
 */
package com.vivo.widget.iot.account;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.Host;
import com.vivo.widget.iot.R;
import com.vivo.widget.iot.remoteControl.IotControlWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetView2x2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening the device and the add page in the home app, and signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private int id;
    private IotControlWidgetView2x2 view;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        view = Host.viewOf(id);
    }

    /**
     * Pushes a code 200 result with one TV device straight to the widget as a broadcast, so no
     * home app service is needed.
     */
    private void showDevice(int power) {
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES",
                Host.result(200, id, Host.device("tv1", "TV", 2, 1, power)));
    }

    private Intent tap(int viewId) {
        // Moving the clock on first keeps the widget's 500 ms request throttle from dropping a tap
        // that follows another one closely.
        Host.passTime();
        view.findViewById(viewId).performClick();
        Host.settle();
        // getNextStartedActivity consumes the intent it returns, so each tap sees only the
        // activity it started itself.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertStorePage(Intent intent, String pkg) {
        assertEquals("com.evmerel.appstore", intent.getPackage());
        assertEquals("market://details?id=" + pkg, intent.getDataString());
    }

    @Test
    public void loggedOutTapsOpenTheSignInScreenWhichSignsInAndCloses() {
        // The home app is installed and served, but signIn is not called, so every tap here runs
        // logged out.
        Host.installHomeApp(true);
        AtomicDeviceAidlService home = Host.serveHomeApp();
        home.addDevice(id, Host.device("tv1", "TV", 2, 1, 1));
        Host.showDevice(id);

        assertEquals(AccountJumpActivity.class.getName(), tap(R.id.power_ivl).getComponent().getClassName());
        assertEquals(AccountJumpActivity.class.getName(),
                tap(R.id.device_summary_ll).getComponent().getClassName());
        // A code 7001 result swaps the device for the add tile, so the add tile's tap is also
        // checked while logged out.
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(7001, id));
        assertEquals(AccountJumpActivity.class.getName(),
                tap(R.id.content_container).getComponent().getClassName());
        // None of the logged-out taps reached the home app's power methods.
        assertTrue(home.calls.stream().noneMatch(call -> call.startsWith("power")));

        // Building the screen leaves the account signed in and the activity finishing, as the next
        // two asserts show.
        AccountJumpActivity screen = Robolectric.buildActivity(AccountJumpActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(BBKAccountManager.getInstance(app()).isLogin());
        showDevice(0);
        Intent jump = tap(R.id.device_summary_ll);
        assertEquals("vivo.intent.action.VHOME_INNER_JUMP", jump.getAction());
    }

    @Test
    public void deviceSummaryOpensTheDeviceInTheHomeAppOrItsStorePage() {
        Host.signIn();
        showDevice(1);
        // With no home app installed, the store page opens for this widget's own package.
        assertStorePage(tap(R.id.device_summary_ll), "com.vivo.widget.iot");

        // The home app is installed but its support flag is false, so the store page is the home
        // app's.
        Host.installHomeApp(false);
        assertStorePage(tap(R.id.device_summary_ll), "com.vivo.vhome");

        Host.installHomeApp(true);
        // With the flag set, the jump intent carries the device id along with the source and
        // calling-package extras.
        Intent jump = tap(R.id.device_summary_ll);
        assertEquals("vivo.intent.action.VHOME_INNER_JUMP", jump.getAction());
        assertEquals("tv1", jump.getStringExtra("device_uid"));
        assertEquals("widget", jump.getStringExtra("iot_app_from"));
        assertEquals("com.vivo.widget.iot", jump.getStringExtra("callingPkg"));
    }

    @Test
    public void addTileOpensTheHomeAppsAddPageAfterItsChecks() throws Exception {
        Host.signIn();
        ConnectivityManager connectivity =
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the tap starts nothing and the latest toast reports it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(tap(R.id.content_container));
        assertEquals("Network not connected", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is back but the home app is not installed yet, so the tap opens its store
        // page.
        assertStorePage(tap(R.id.content_container), "com.vivo.vhome");

        Host.installHomeApp(true);
        Intent page = tap(R.id.content_container);
        assertEquals("com.vivo.vhome.ACTION_DEVICE_ATOMIC", page.getAction());
        assertEquals("com.vivo.vhome/com.vivo.vhome.atomic.AtomicDeviceManageActivity",
                page.getComponent().flattenToString());
        // The value extra is a JSON string holding the widget id and reason "add"; it has no
        // deviceId because this widget has no device.
        JSONObject value = new JSONObject(page.getStringExtra("value"));
        assertEquals(id, value.getInt("appWidgetId"));
        assertEquals("add", value.getString("reason"));
        assertFalse(value.has("deviceId"));
        // The loading indicator is not left showing after the page opens.
        assertEquals(View.GONE, view.findViewById(R.id.loading_ll).getVisibility());
    }
}
