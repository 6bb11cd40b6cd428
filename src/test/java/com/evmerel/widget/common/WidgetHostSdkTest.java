/*
 * Robolectric tests for the widget-host SDK, with the test acting as both the launcher and the
 * system. setUp resets Host, registers both widget providers with the shadow AppWidgetManager,
 * allows binding and makes every allocated id 9. connectLauncher hands the SDK a
 * LauncherEventService binder for its protocol intent and initializes the WidgetManager singleton.
 * start builds VivoComponentActivity with the widget id, and fill or window drive the views. Each
 * test compares what reached the launcher (launcher.events), the app, or a recording view against
 * lists built the way events builds them.
 */
package com.evmerel.widget.common;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.launcher2.event.WidgetColorParams;
import com.evmerel.widget.common.util.WidgetDeepShortcutInfo;
import com.evmerel.widget.common.util.WidgetDeepShortcutsUtils;
import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.Host;
import com.vivo.widget.iot.R;
import com.vivo.widget.iot.WidgetApplication;
import com.vivo.widget.iot.remoteControl.IotControlDarkWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetView2x2;
import com.vivo.widget.iot.remoteControl.view.AddControllerView;
import com.vivo.widget.iot.remoteControl.view.IotControllerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.widget.host.core.WidgetManager;
import sdk.widget.host.core.protocol.ProtocolConnectorImpl;
import sdk.widget.remote.LauncherEventService;

/** The widget-host SDK, the test playing the launcher's and the system's part. */
@RunWith(RobolectricTestRunner.class)
public class WidgetHostSdkTest {

    /**
     * The provider the component activity's intent asks for; an id bound to it is kept.
     */
    private static final ComponentName PROVIDER =
            new ComponentName("com.vivo.widget.iot", IotControlWidgetProvider.class.getName());
    /**
     * A second installed provider, used to bind an id that belongs elsewhere so the activity must
     * replace it.
     */
    private static final ComponentName DARK =
            new ComponentName("com.vivo.widget.iot", IotControlDarkWidgetProvider.class.getName());
    /**
     * The flattened activity component as it appears inside each launcher event string.
     */
    private static final String ACTIVITY = "com.vivo.widget.iot/" + VivoComponentActivity.class.getName();

    private AppWidgetManager awm;
    private LauncherEventService launcher;

    @Before
    public void setUp() throws Exception {
        // WidgetManager is a singleton, so state from earlier tests must be cleared before its
        // AppWidgetManager is read.
        Host.reset();
        awm = WidgetManager.getInstance().appWidgetManager;
        for (ComponentName provider : new ComponentName[] {PROVIDER, DARK}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = provider;
            // GET_META_DATA loads the receiver's manifest meta-data into providerInfo, which the
            // registered provider carries.
            info.providerInfo = app().getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
            shadowOf(awm).addInstalledProvider(info);
        }
        // Binding is allowed by default; one test turns it off to follow the refused path.
        shadowOf(awm).setAllowedToBindAppWidgets(true);
        // Each id the host allocates is 9, which is why a replaced id shows up as 9 in the
        // expectations.
        shadowOf(WidgetManager.getInstance().widgetHost).setAppWidgetIdToAllocate(9);
    }

    private void connectLauncher() {
        // The binder must be registered for the SDK's intent before initialize, or initialize
        // would have nothing to bind to.
        launcher = Robolectric.setupService(LauncherEventService.class);
        Intent intent = ProtocolConnectorImpl.serviceIntent();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.evmerel.launcher2", "Events"), launcher.onBind(intent));
        WidgetManager.getInstance().initialize();
        // Runs the posted connection callbacks so the manager is ready when this method returns.
        idle();
    }

    private static void idle() {
        // Runs only tasks already due; idleFor also advances the clock, which delayed work needs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    private static MotionEvent down() {
        // A down event at x 5, y 5 with down and event time 0 and no meta state.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
    }

    /**
     * KEYCODE_ENTER is 66, which explains the "key 66" entries in the expectations.
     */
    private static final KeyEvent ENTER = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

    /** Focuses the view and records the touches and keys that reach it. */
    private static List<String> listen(View view, List<String> got) {
        // Both listeners return add's result, true, so they consume what reaches them.
        view.setOnTouchListener((v, e) -> got.add("touch"));
        view.setOnKeyListener((v, code, e) -> got.add("key " + code));
        view.setFocusable(true);
        view.requestFocus();
        return got;
    }

    /** What the launcher is told for each step, as its stand-in records it. */
    private static List<String> events(int widgetId, String steps) {
        List<String> events = new ArrayList<>();
        // For example, events(5, "Create Start") gives "onActivityCreate <ACTIVITY> 5 <PROVIDER>"
        // followed by the same string for Start; PROVIDER is used for every step.
        for (String step : steps.split(" ")) {
            events.add("onActivity" + step + " " + ACTIVITY + " " + widgetId + " " + PROVIDER.flattenToString());
        }
        return events;
    }

    /** The launcher starts the widget's activity. */
    private static ActivityController<VivoComponentActivity> start(int widgetId) {
        Intent intent = new Intent(app(), VivoComponentActivity.class).putExtra("widgetId", widgetId)
                .putExtra("requestCode", 3).putExtra("provider", PROVIDER);
        // setup takes the activity through create, start, post-create, resume and visible in one
        // call.
        return Robolectric.buildActivity(VivoComponentActivity.class, intent).setup();
    }

    /** The system sends the shown widget its provider's RemoteViews. */
    private static IotControlWidgetView2x2 fill(VivoComponentActivity activity) {
        RemoteViews views = new RemoteViews(app().getPackageName(), R.layout.iot_control_widget_layout);
        Bundle params = new Bundle();
        params.putInt("appWidgetId", activity.widgetId);
        // Calls setParams(Bundle) on the view with id remote_control_main, handing the widget its
        // appWidgetId.
        views.setBundle(R.id.remote_control_main, "setParams", params);
        activity.widgetView.updateAppWidget(views);
        idle();
        return Host.find(activity.widgetView, IotControlWidgetView2x2.class);
    }

    /** Waits for the widget's exposure report, the sign that it was told it is active. */
    private static void awaitReport() {
        Host.await(() -> {
            // getNextStartedService removes an entry on each call, so polling drops unrelated
            // services until a REPORT_TRACE_EVENT intent turns up.
            Intent started = shadowOf(app()).getNextStartedService();
            return started != null && "REPORT_TRACE_EVENT".equals(started.getAction());
        });
    }

    /** The app asks for a window; the system starts what it asked for. */
    private static ActivityController<FullScreenActivity> window(int windowId, int resId, Bundle extra) {
        VivoWidgetApplication.getInstance().requestShowWindow(windowId, resId, extra);
        // The SDK starts the activity itself; this builds it from the recorded intent but does not
        // create it, so callers run setup or create.
        return Robolectric.buildActivity(FullScreenActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A bound id of the right provider is shown during setup; the widget loads its device and
     * shortcuts, and each lifecycle step is reported with id 5.
     */
    @Test
    public void boundIdIsShownAtOnceActiveWithItsDeviceAndShortcutsAndEachStepReachesTheLauncher() {
        AtomicDeviceAidlService home = Host.homeAppReady();
        home.addDevice(5, Host.device("ac1", "AC", 1, 1, 1));
        // Binding 5 to PROVIDER ahead of time lets the activity keep id 5 instead of allocating a
        // new one.
        shadowOf(awm).bindAppWidgetId(5, PROVIDER);
        connectLauncher();
        ActivityController<VivoComponentActivity> controller = start(5);
        VivoComponentActivity activity = controller.get();
        // With the launcher already connected, the widget view is the root's first child right
        // after setup, with no delay.
        assertSame(activity.widgetView, activity.rootLayout.getChildAt(0));

        Host.passTime();
        IotControlWidgetView2x2 widget = fill(activity);
        awaitReport();
        Host.await(() -> Host.find(widget, IotControllerView.class) != null);
        // Shows that the widget asked the home app for id 5's devices.
        assertTrue(home.calls.contains("getAddedWidgetRemotes 5"));
        // The activity answers with a one-element list holding the widget's own shortcut string.
        assertEquals(List.of(widget.getWidgetDeepShortcutsData()), activity.getDeepShortcutData(5, PROVIDER));

        // The restart and resume produce the second Start and Resume in the expected list.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(1, activity.rootLayout.getChildCount());
        // Destroy removes the activity from the manager's list, yet the root still keeps the
        // widget view as its one child.
        assertFalse(WidgetManager.getInstance().activities.contains(activity));
        // ShowWidget comes straight after Create, since the id was kept and shown during creation.
        assertEquals(events(5, "Create ShowWidget Start Resume Pause Stop Start Resume Pause Stop Destroy"),
                launcher.events);
    }

    /**
     * A bound id of another provider is swapped for a fresh id that is shown 500 ms after start;
     * if binding is refused, the new id is kept but nothing is shown.
     */
    @Test
    public void idOfAnotherProviderIsReplacedByANewIdShownAfterThePostDelayUnlessBindingIsRefused() {
        shadowOf(awm).bindAppWidgetId(5, DARK);
        connectLauncher();
        long started = SystemClock.uptimeMillis();
        VivoComponentActivity activity = start(5).get();
        // The new id is allocated at once, before anything is shown.
        assertEquals(9, activity.widgetId);
        // Advancing to 499 ms after start leaves the widget unshown; one more millisecond reaches
        // 500 ms and shows it.
        idleFor(started + 499 - SystemClock.uptimeMillis());
        assertNull(activity.widgetView);

        idleFor(1);
        assertSame(activity.widgetView, activity.rootLayout.getChildAt(0));
        // The fresh id 9 is bound to the intent's provider, not to DARK.
        assertEquals(PROVIDER, awm.getAppWidgetInfo(9).provider);
        // Create is still reported with the old id 5; the later steps use 9, and ShowWidget now
        // follows Resume because of the delay.
        List<String> expected = events(5, "Create");
        expected.addAll(events(9, "Start Resume ShowWidget"));
        assertEquals(expected, launcher.events);

        shadowOf(awm).setAllowedToBindAppWidgets(false);
        shadowOf(WidgetManager.getInstance().widgetHost).setAppWidgetIdToAllocate(10);
        // Id 0 is bound to no provider, so it is also replaced; with binding refused, id 10 is
        // kept but the root stays empty even after 1000 ms.
        VivoComponentActivity refused = start(0).get();
        idleFor(1000);
        assertEquals(10, refused.widgetId);
        assertEquals(0, refused.rootLayout.getChildCount());
    }

    /**
     * Before the launcher connects, the widget's work waits in pendingRunnables and runs once the
     * connection is made.
     */
    @Test
    public void beforeTheLauncherConnectsTheWidgetWaitsAndIsShownOnceItConnects() {
        VivoComponentActivity activity = start(0).get();
        WidgetManager manager = WidgetManager.getInstance();
        assertFalse(manager.isReady());
        // A non-null queue means work is waiting; after connecting it becomes null instead of
        // empty.
        assertNotNull(manager.pendingRunnables);
        assertNull(activity.widgetView);

        connectLauncher();
        assertNull(manager.pendingRunnables);
        assertSame(activity.widgetView, activity.rootLayout.getChildAt(0));
        // Only ShowWidget reaches the launcher, with the allocated id 9; the Create that came
        // before the connection is not replayed.
        assertEquals(events(9, "ShowWidget"), launcher.events);
    }

    /**
     * Pause and inactive both hide the loading indicator, while resume and active both make the
     * widget send an exposure report.
     */
    @Test
    public void pauseResumeAndActiveStateReachTheWidget() {
        shadowOf(awm).bindAppWidgetId(5, PROVIDER);
        ActivityController<VivoComponentActivity> controller = start(5);
        VivoComponentActivity activity = controller.get();
        IotControlWidgetView2x2 widget = fill(activity);
        AddControllerView tile = Host.find(widget, AddControllerView.class);
        View loading = widget.findViewById(R.id.loading_ll);

        tile.showLoading();
        controller.pause();
        assertEquals(View.GONE, loading.getVisibility());
        // Clearing earlier service starts ensures the report awaited next comes from the resume.
        Host.drainStartedServices();
        controller.resume();
        awaitReport();

        tile.showLoading();
        // The two trailing zeros are passed as they are; only the active flag is under test here.
        activity.notifyWidgetActive(5, false, 0, 0);
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        Host.drainStartedServices();
        activity.notifyWidgetActive(5, true, 0, 0);
        awaitReport();
    }

    /** A widget view for the calls the real widget only logs: records what reaches it. */
    private static final class Recorder extends View implements IVivoWidgetBase {
        /**
         * Entries follow the format each callback builds, so tests compare them as plain strings.
         */
        final List<String> calls = new ArrayList<>();

        Recorder(Context context) {
            super(context);
        }

        public String getWidgetDeepShortcutsData() {
            return null;
        }

        public void onWidgetColorChange(String key, Bundle bundle) {
            calls.add(key + " " + bundle.getString("k"));
        }

        public void onWidgetStateChange(int code, Bundle args) {
            // Records the state code, orientation text and multi-window flag from the state
            // bundle, as in "20 landscape true".
            calls.add(code + " " + args.getString("screen_orientation") + " " + args.getBoolean("multi_window"));
        }

        /**
         * Left empty because the tests never check id updates.
         */
        public void updateWidgetId(int id) {
        }
    }

    /**
     * Configuration, multi-window and colour changes reach the widget view; a frozen widget drops
     * forwarded touches until it is unfrozen.
     */
    @Test
    public void screenChangesColoursFrozenAndForwardedEventsReachTheWidgetView() {
        shadowOf(awm).bindAppWidgetId(5, PROVIDER);
        ActivityController<VivoComponentActivity> controller = start(5);
        VivoComponentActivity activity = controller.get();
        Recorder widget = new Recorder(activity);
        // Both -1 values are MATCH_PARENT, so the recorder fills the widget view.
        activity.widgetView.addView(widget, new ViewGroup.LayoutParams(-1, -1));
        idle();

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        activity.onMultiWindowModeChanged(true, landscape);
        activity.notifyWidgetColorChanged(5, IVivoWidgetBase.WHITE_NO_SHADOW, bundle("k", "v"));
        idle();
        // The configuration change and the multi-window change each give code 20; the colour key
        // WHITE_NO_SHADOW arrives as "white_no_shadow" with the bundle's value.
        assertEquals(List.of("20 landscape false", "20 landscape true", "white_no_shadow v"), widget.calls);

        widget.calls.clear();
        listen(widget, widget.calls);
        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        // A frozen command makes the next forwarded touch get dropped.
        activity.dispatchCommand(5, frozen);
        activity.forwardTouchEvent(null, 5, down());
        idle();
        // An empty bundle clears frozen, so only the second touch and the key are recorded.
        activity.dispatchCommand(5, new Bundle());
        activity.forwardTouchEvent(null, 5, down());
        activity.forwardKeyEvent(null, 5, ENTER);
        idle();
        assertEquals(List.of("touch", "key 66"), widget.calls);
    }

    /** The app, recording the window calls the SDK makes on it. */
    public static class WindowApp extends WidgetApplication {
        final List<String> calls = new ArrayList<>();

        @Override
        public void showWindow(ViewGroup root, Bundle extra) {
            // The child count shows whether the layout was already inflated into root when
            // showWindow ran.
            calls.add("show " + extra.getInt("widgetId") + " " + extra.getString("k") + " " + root.getChildCount());
        }

        @Override
        public void closeWindow(Bundle extra) {
            calls.add("close " + extra.getInt("widgetId") + " " + extra.getString("k"));
        }
    }

    /**
     * Each window inflates its layout and reports show with its id, forwarded events reach it,
     * closing one id finishes only that window, and a non-layout resource makes creation throw.
     */
    @Test
    @Config(application = WindowApp.class)
    public void windowShowsItsLayoutGetsEventsClosingFinishesOnlyItAndAResIdThatIsNoLayoutThrows() {
        WindowApp app = (WindowApp) VivoWidgetApplication.getInstance();
        int layout = R.layout.layout_anim_image_view;
        ActivityController<FullScreenActivity> controller = window(7, layout, bundle("k", "v")).setup();
        FullScreenActivity seven = controller.get();
        // Even with a null extra the app receives the window id, so the SDK makes its own bundle;
        // "k" reads as null.
        FullScreenActivity eight = window(8, layout, null).setup().get();
        View image = seven.rootLayout.getChildAt(0);
        assertEquals(R.id.item_iv, image.getId());
        seven.onAttachedToWindow();
        // One show entry per window, each with one inflated child, and the explicit attach adds no
        // third entry.
        assertEquals(List.of("show 7 v 1", "show 8 null 1"), app.calls);

        List<String> got = listen(image, new ArrayList<>());
        // The first argument is passed as null; routing goes by the window id 7.
        seven.onWidgetTouchEvent(null, 7, down());
        seven.onWidgetKeyEvent(null, 7, ENTER);
        idle();
        assertEquals(List.of("touch", "key 66"), got);

        app.requestCloseWindow(7, null);
        // Closing 7 only marks it finishing; closeWindow with its original extra runs when the
        // activity is destroyed.
        assertTrue(seven.isFinishing());
        assertFalse(eight.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("close 7 v", app.calls.get(2));
        // Only window 8 remains registered with the manager after 7 is destroyed.
        assertEquals(List.of(eight), WidgetManager.getInstance().activities);

        ActivityController<FullScreenActivity> noLayout = window(9, R.string.app_name, null);
        // A string resource is not a layout, so creation throws and the activity is left
        // finishing.
        assertThrows(IllegalArgumentException.class, noLayout::create);
        assertTrue(noLayout.get().isFinishing());
    }

    /**
     * Extra data for an id reaches the launcher only through that id's component activity, and
     * never for an id no such activity has.
     */
    @Test
    public void extraDataReachesTheLauncherForTheComponentActivityOfThatIdOnly() {
        shadowOf(awm).bindAppWidgetId(5, PROVIDER);
        connectLauncher();
        start(5);
        // The window also carries id 5 but produces no second setExtraData event.
        window(5, R.layout.view_add_controller, null).setup();
        // Clearing the earlier lifecycle events leaves only the extra-data events to compare.
        launcher.events.clear();

        VivoWidgetApplication.getInstance().requestSetExtraData(6, bundle("k", "v"));
        VivoWidgetApplication.getInstance().requestSetExtraData(5, bundle("k", "v"));
        // The request for id 6 sends nothing, because no component activity has that id.
        assertEquals(List.of("setExtraData " + ACTIVITY + " 5"), launcher.events);
        assertEquals("v", launcher.extraData.get(5).getString("k"));
    }

    /**
     * The shortcut JSON holds one object per item under "shortcut", and the builder returns null
     * for a null or empty list.
     */
    @Test
    public void deepShortcutJsonHoldsEachItemAndIsNullForNoItems() throws Exception {
        WidgetDeepShortcutInfo open = new WidgetDeepShortcutInfo.Builder(1, "Open").setAction("OPEN")
                .setComponentName(PROVIDER).setData("vhome://x").setValue("v").build();
        // Only the required id and title, with empty data, so the expected JSON shows what an item
        // with no extra fields turns into.
        WidgetDeepShortcutInfo bare = new WidgetDeepShortcutInfo.Builder(2, "Bare").setData("").build();
        JSONArray items = new JSONArray(new JSONObject(WidgetDeepShortcutsUtils.buildDeepShortcut(
                List.of(open, bare))).getString("shortcut"));

        assertEquals(2, items.length());
        assertEquals(PROVIDER.flattenToString(), items.getJSONObject(0).getString("component"));
        assertEquals("vhome://x", items.getJSONObject(0).getString("uri"));
        // The bare item gets type 1 without setting it, has an empty component and has no "uri"
        // key, because its data was empty.
        assertEquals("{\"id\":2,\"type\":1,\"title\":\"Bare\",\"component\":\"\"}", items.getString(1));
        assertNull(WidgetDeepShortcutsUtils.buildDeepShortcut(null));
        assertNull(WidgetDeepShortcutsUtils.buildDeepShortcut(new ArrayList<>()));
    }

    @Test
    public void colourParamsSurviveAParcelRoundTrip() {
        Map<Integer, String> colours = Map.of(1, "#ffffff", 2, "#000000");
        Parcel parcel = Parcel.obtain();
        parcel.writeMap(colours);
        parcel.writeBundle(bundle("k", "v"));
        // The parcel is written as a map followed by a bundle, the order CREATOR reads, and is
        // then rewound before reading.
        parcel.setDataPosition(0);
        WidgetColorParams params = WidgetColorParams.CREATOR.createFromParcel(parcel);

        Parcel again = Parcel.obtain();
        // Writing with writeToParcel and reading again must give back the same colours and extras.
        params.writeToParcel(again, params.describeContents());
        again.setDataPosition(0);
        WidgetColorParams copy = WidgetColorParams.CREATOR.createFromParcel(again);
        assertEquals(colours, copy.colors);
        assertEquals("v", copy.extras.getString("k"));
    }
}
