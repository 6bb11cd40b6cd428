package com.vivo.widget.iot.remoteControl;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.aidl.IDeviceAtomicCallback;
import com.vivo.aidl.IHostAidlInterface;
import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.Host;
import com.vivo.widget.iot.R;
import com.vivo.widget.iot.WidgetKeys;
import com.vivo.widget.iot.remoteControl.service.WidgetAidlServiceManager;
import com.vivo.widget.iot.remoteControl.view.AddControllerView;
import com.vivo.widget.iot.remoteControl.view.AnimImageViewLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The widget and the home app's service. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppConnectionTest {

    private AtomicDeviceAidlService home;
    private int id;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        home = Host.homeAppReady();
        id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        // Power 0 makes the first icon drawn ic_power_off, which the power tests start from.
        home.addDevice(id, Host.device("ac1", "AC", 1, 1, 0));
    }

    /**
     * Gives the resource id the icon's drawable was made from, so it can be compared with R.mipmap
     * ids.
     */
    private static int powerIcon(View view) {
        ImageView icon = view.findViewById(R.id.power_ivl).findViewById(R.id.item_iv);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * passTime before each click keeps the 500 ms throttle from swallowing a second tap.
     */
    private static void tap(View view, int id) {
        Host.passTime();
        view.findViewById(id).performClick();
    }

    /**
     * Sends the update broadcast with change type 3 and a map from the old id to the new one. The
     * old id arrives as a long and is narrowed to fit the Integer key.
     */
    private static void changeWidgetId(long oldId, int newId) {
        HashMap<Integer, Integer> ids = new HashMap<>();
        ids.put((int) oldId, newId);
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra("widget_change_type", 3).putExtra("widget_id", ids));
        Host.settle();
    }

    @Test
    public void powerButtonSwitchesTheDeviceOnAndOffThroughTheHomeApp() {
        IotControlWidgetView2x2 view = Host.showDevice(id);
        assertEquals(R.mipmap.ic_power_off, powerIcon(view));

        // The icon flips only once the home app's answer comes back, and the button is enabled
        // again afterwards.
        tap(view, R.id.power_ivl);
        Host.await(() -> powerIcon(view) == R.mipmap.ic_power_on);
        assertTrue(home.calls.contains("powerOn " + id + " ac1"));
        assertTrue(view.findViewById(R.id.power_ivl).isEnabled());

        tap(view, R.id.power_ivl);
        Host.await(() -> powerIcon(view) == R.mipmap.ic_power_off);
        assertTrue(home.calls.contains("powerOff " + id + " ac1"));
    }

    /** Waits while the main looper stands still, so the home app's connection is not delivered. */
    private static void awaitOffMain(BooleanSupplier done) throws InterruptedException {
        // Unlike Host.await, this loop never idles the main looper, so a queued service connection
        // stays undelivered. It checks every 5 ms and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void powerButtonReadsItsAttributesByName() {
        // The AttributeSet names the attributes. The asserts show that bgSrc becomes the icon's
        // background and that no drawable is set.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bgSrc, "@drawable/bg_indicator_online")
                .addAttribute(R.attr.scaleFactor, "0.9").build();
        ImageView icon = new AnimImageViewLayout(app(), attrs).findViewById(R.id.item_iv);
        assertEquals(null, icon.getDrawable());
        assertEquals(R.drawable.bg_indicator_online, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void powerCallsThatFindNoHomeAppOrFailThereStillAnswer() throws Exception {
        Host.serveHomeApp(new IHostAidlInterface.Stub() {
            public void getAddedWidgetRemotes(String widgetId, IDeviceAtomicCallback callback) throws RemoteException {
                throw new RemoteException("home app failed");
            }

            public void powerOn(String widgetId, String deviceId, IDeviceAtomicCallback callback) throws RemoteException {
                throw new RemoteException("home app failed");
            }

            public void powerOff(String widgetId, String deviceId, IDeviceAtomicCallback callback) throws RemoteException {
                throw new RemoteException("home app failed");
            }

            public void changeAppWidgetId(long oldId, long newId, IDeviceAtomicCallback callback) throws RemoteException {
                throw new RemoteException("home app failed");
            }
        });
        List<String> answers = new CopyOnWriteArrayList<>();
        IDeviceAtomicCallback.Stub callback = new IDeviceAtomicCallback.Stub() {
            @Override
            public void onResult(String json) {
                answers.add(json);
            }
        };
        // The manager is made directly, with null as its third argument, instead of through a
        // widget view.
        WidgetAidlServiceManager manager = new WidgetAidlServiceManager(app(), id, null);
        // This call goes out before any connection is delivered, because awaitOffMain keeps the
        // looper still. The callback still gets an answer, and the manager reports itself
        // unconnected.
        manager.changePower("ac1", true, callback);
        awaitOffMain(() -> answers.size() == 1);
        assertFalse(manager.isConnected());

        // Idling the looper delivers the connection. The second call then reaches the binder,
        // which throws, and it is answered too; both answers are "".
        Host.await(manager::isConnected);
        manager.changePower("ac1", true, callback);
        Host.await(() -> answers.size() == 2);
        assertEquals(List.of("", ""), answers);
    }

    @Test
    public void failedPowerResultsAndMissingNetworkAreShown() {
        IotControlWidgetView2x2 view = Host.showDevice(id);

        // With code 408 the toast shows and the icon stays off.
        home.code = 408;
        tap(view, R.id.power_ivl);
        Host.await(() -> "Network error, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.ic_power_off, powerIcon(view));

        ConnectivityManager connectivity =
                (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no network the tap shows a toast, and the unchanged call count shows that nothing
        // reached the home app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int calls = home.calls.size();
        tap(view, R.id.power_ivl);
        Host.settle();
        assertEquals("Network not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, home.calls.size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A power result with code 7001 replaces the device with the add tile.
        home.code = 7001;
        tap(view, R.id.power_ivl);
        Host.await(() -> Host.find(view, AddControllerView.class) != null);
    }

    @Test
    public void widgetIdChangeReachesTheHomeAppOnce() {
        Host.showDevice(id);
        // The first change reaches the home app. The second, identical broadcast must not add
        // another call for 77.
        changeWidgetId(77, id);
        Host.await(() -> home.calls.contains("changeAppWidgetId 77 " + id));
        changeWidgetId(77, id);
        // Only calls for 77 count: in one process every apply of the cached RemoteViews shares one
        // params Bundle, which the view's worker empties, so a late apply may read ids 0 and 0.
        assertEquals(1, home.calls.stream().filter(c -> c.startsWith("changeAppWidgetId 77 ")).count());
    }

    @Test
    public void widgetIdChangeWhileUnboundWaitsForTheNextConnection() {
        // The widget has not been shown, so nothing is bound and no call is made. Showing it
        // binds, and the pending change is sent then.
        changeWidgetId(88, id);
        assertFalse(home.calls.contains("changeAppWidgetId 88 " + id));

        Host.show(id);
        Host.await(() -> home.calls.contains("changeAppWidgetId 88 " + id));
    }

    /**
     * A connection matches when its class name starts with the manager's name, which covers the
     * manager and its nested and anonymous classes.
     */
    private static boolean holdsManagerConnection(List<ServiceConnection> connections) {
        return connections.stream().anyMatch(
                c -> c.getClass().getName().startsWith(WidgetAidlServiceManager.class.getName()));
    }

    @Test
    public void widgetRemovedBeforeTheHomeAppAnswersStillUnbinds() throws Exception {
        IotControlWidgetView2x2 view = Host.show(id);
        // Waiting off the main looper sees the bind request before the connection is delivered.
        // The view is then removed and the manager's connection is expected among the unbound
        // ones.
        awaitOffMain(() -> holdsManagerConnection(shadowOf(app()).getBoundServiceConnections()));
        ((ViewGroup) view.getParent()).removeView(view);
        Host.settle();
        assertTrue(holdsManagerConnection(shadowOf(app()).getUnboundServiceConnections()));
    }

    @Test
    public void removingWidgetsDropsTheirPrefsAndTellsTheHomeApp() {
        // The saved param lets the test see deletion clear it, and draining earlier services lets
        // awaitStartedService return the delete intent.
        WidgetPrefs.setWidgetParam(app(), WidgetKeys.getWidgetKey(id), "{}");
        Host.drainStartedServices();

        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app(), IotControlWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The delete goes to the home app's service as a started intent, with the widget id in a
        // long extra.
        Intent deleted = Host.awaitStartedService();
        assertEquals("delete_atomic_action", deleted.getAction());
        assertEquals(id, deleted.getLongExtra("atomic_id", 0));
        assertEquals("com.vivo.vhome.atomic.AtomicDeviceAidlService", deleted.getComponent().getClassName());
        assertEquals("", WidgetPrefs.getWidgetParam(app(), WidgetKeys.getWidgetKey(id)));
        // After the deleted broadcast the id list still holds this id; it becomes "" after the
        // disabled broadcast below.
        assertEquals(String.valueOf(id), WidgetPrefs.getWidgetParam(app(), "ALL_WIDGET_IDS"));

        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setClass(app(), IotControlWidgetProvider.class));
        Host.settle();
        assertEquals("", WidgetPrefs.getWidgetParam(app(), "ALL_WIDGET_IDS"));
    }

    @Test
    public void powerAndSummaryTapsAreReportedToTheHomeApp() throws Exception {
        IotControlWidgetView2x2 view = Host.showDevice(id);
        tap(view, R.id.power_ivl);
        Host.await(() -> powerIcon(view) == R.mipmap.ic_power_on);
        tap(view, R.id.device_summary_ll);
        Host.settle();

        List<String> reports = new ArrayList<>();
        // Drains every started service and keeps the vcodeId of trace reports; the list doubles as
        // the failure message.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            if ("REPORT_TRACE_EVENT".equals(started.getAction())) {
                reports.add(new JSONObject(started.getStringExtra("data")).getString("vcodeId"));
            }
        }
        assertTrue(reports.toString(), reports.contains("A11|1|12|10"));
        assertTrue(reports.toString(), reports.contains("A11|10078"));
    }

    @Test
    public void hapticFeedbackFollowsThePreferenceLoadedOnBinding() {
        // The preference is false before the widget binds, so binding loads false and
        // performHaptic gives no feedback.
        app().getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE).edit()
                .putBoolean("key_haptic_feedback", false).commit();
        IotControlWidgetView2x2 view = Host.showDevice(id);
        RecordingView button = new RecordingView(app());
        HapticHelper.performHaptic(button);
        assertEquals(0, button.feedbacks);

        app().getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE).edit()
                .putBoolean("key_haptic_feedback", true).commit();
        // Changing the preference after binding changes nothing. Removing the widget and showing
        // it again reloads it, and the await retries performHaptic until a feedback is counted.
        HapticHelper.performHaptic(button);
        assertEquals(0, button.feedbacks);
        ((ViewGroup) view.getParent()).removeView(view);
        Host.show(id);
        Host.await(() -> {
            HapticHelper.performHaptic(button);
            return button.feedbacks > 0;
        });
    }

    /**
     * Counts performHapticFeedback calls and reports success without the real feedback.
     */
    private static final class RecordingView extends View {
        int feedbacks;

        RecordingView(Context context) {
            super(context);
        }

        @Override
        public boolean performHapticFeedback(int feedbackConstant, int flags) {
            feedbacks++;
            return true;
        }
    }
}
