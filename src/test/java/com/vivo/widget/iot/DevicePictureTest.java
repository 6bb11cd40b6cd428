/*
 * Robolectric tests for fetching a device picture through the widget's NetworkRequestService,
 * Glide and FileProvider. setUp serves two single-colour PNGs from a loopback HttpServer and
 * registers the service's binder for its bind intent. ask sends a "url" by Messenger and collects
 * each reply's "uri"; RecordingActivityManager logs every grantUriPermission into GRANTS. The
 * widget tests place a widget through Host, give it a device whose productImg points at the
 * server, and read the icon's top-left pixel. tearDown stops the server, tears down Glide and
 * clears FileProvider's static cache so no state reaches the next test.
 */
package com.vivo.widget.iot;

import static com.vivo.widget.iot.Host.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.vivo.vhome.atomic.AtomicDeviceAidlService;
import com.vivo.widget.iot.remoteControl.IotControlWidgetProvider;
import com.vivo.widget.iot.remoteControl.IotControlWidgetView2x2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The device picture through the widget's own NetworkRequestService, Glide and FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePictureTest.RecordingActivityManager.class)
public class DevicePictureTest {

    /** "package uri flags" of each grantUriPermission that reached the system. */
    static final List<String> GRANTS = new CopyOnWriteArrayList<>();

    /**
     * The system's activity manager as Robolectric gives it (a proxy that answers nothing), but
     * keeping the uri grants, which Robolectric itself does not record.
     */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        @Implementation
        protected static IActivityManager getService() {
            // Robolectric's null proxy returns default values, and each call is forwarded to it
            // after recording.
            IActivityManager none = ReflectionHelpers.createNullProxy(IActivityManager.class);
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("grantUriPermission")) {
                            // Arguments 1 to 3 are the target package, the uri and the mode flags;
                            // a flag of 1 is FLAG_GRANT_READ_URI_PERMISSION.
                            GRANTS.add(args[1] + " " + args[2] + " " + args[3]);
                        }
                        return method.invoke(none, args);
                    });
        }
    }

    /** Held as the system holds a bound service: its binder only keeps a weak reference. */
    private NetworkRequestService service;
    private IBinder binder;
    private HttpServer server;
    /**
     * Counts the requests that reached the server, so tests can show the server was hit once per
     * picture and never for ftp or empty addresses.
     */
    private final AtomicInteger served = new AtomicInteger();
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private Messenger replyTo;
    private int id;
    private byte[] red;
    private byte[] blue;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // GRANTS is static, so it has to be cleared for each test.
        GRANTS.clear();
        red = png(Color.RED);
        blue = png(Color.BLUE);
        // Port 0 lets the system choose a free port, and url reads that port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/red.png", red);
        serve("/blue.png", blue);
        server.start();

        // The widget's own service, reached by the intent WidgetFrameLayout binds with.
        Intent intent = new Intent("com.vivo.widget.iot.network.request").setPackage("com.vivo.widget.iot");
        service = Robolectric.setupService(NetworkRequestService.class);
        // The test keeps the service in a field so it lives as long as the test, since the binder
        // holds it only weakly.
        binder = service.onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), NetworkRequestService.class), binder);
        // Replies are handled on the main looper, so they arrive only as that looper runs.
        replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData().getString("uri"));
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        Glide.tearDown();
        // The test reaches FileProvider's static sCache by reflection; left in place, it would
        // outlive the application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so these bytes are what a served uri must
        // give back.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            served.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The exact body length is sent as the content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private String url(String scheme, String path) {
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Sends a picture address to the service the way the widget does. */
    private void ask(String url) throws Exception {
        Message message = Message.obtain();
        message.replyTo = replyTo;
        Bundle data = new Bundle();
        data.putString("url", url);
        message.setData(data);
        // Wrapping the service's binder in a Messenger means the service must answer as a
        // Messenger does.
        new Messenger(binder).send(message);
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static JSONObject device(String id, String picture) throws Exception {
        // Adds the picture address as productImg, the field the widget reads the device picture
        // from.
        return Host.device(id, "Device " + id, 1, 1, 0).put("productImg", picture);
    }

    /** The home app pushes the widget's new device. */
    private void push(JSONObject device) {
        // The push carries code 200 and the placed widget's id, so the widget takes it as a
        // successful update of its own device.
        Host.push("ACTION_GET_ADDED_WIDGET_REMOTES", Host.result(200, id, device));
    }

    /** The home app has the device for a placed widget, which the launcher then shows. */
    private IotControlWidgetView2x2 showDevice(JSONObject device) {
        AtomicDeviceAidlService home = Host.homeAppReady();
        id = Host.place(IotControlWidgetProvider.class, R.layout.iot_control_widget_layout);
        home.addDevice(id, device);
        return Host.showDevice(id);
    }

    /**
     * The colour at the device icon's top left, 0 when it is not a bitmap. The pictures are of
     * one colour; Robolectric's decoder leaves an upscaled bitmap's other pixels blank.
     */
    private static int iconColor(IotControlWidgetView2x2 view) {
        // Returns 0 for any drawable that is not a bitmap, such as the placeholder, so a red or
        // blue match means a downloaded picture.
        Drawable drawable = ((ImageView) view.findViewById(R.id.device_icon_iv)).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    private static int iconResource(IotControlWidgetView2x2 view) {
        // Gives the resource id the drawable was created from, for comparing with the placeholder.
        return shadowOf(((ImageView) view.findViewById(R.id.device_icon_iv)).getDrawable())
                .getCreatedFromResId();
    }

    /**
     * Each picture gets its own FileProvider uri holding the served bytes, and read access is
     * granted to the launcher and to HiBoard.
     */
    @Test
    public void serviceRepliesWithAFileProviderUriOfEachPictureGrantedToLauncherAndHiBoard()
            throws Exception {
        ask(url("http", "/red.png"));
        Host.await(() -> replies.size() == 1);
        Uri first = Uri.parse(replies.get(0));
        assertTrue(first.toString(),
                first.toString().startsWith("content://com.vivo.widget.iot.img.provider/"));
        assertArrayEquals(red, read(first));
        // For the first picture the grants are exactly these two, in this order, each with flag 1.
        assertEquals(Arrays.asList("com.evmerel.launcher2 " + first + " 1",
                "com.vivo.hiboard " + first + " 1"), GRANTS);

        ask(url("http", "/blue.png"));
        Host.await(() -> replies.size() == 2);
        Uri second = Uri.parse(replies.get(1));
        assertNotEquals(first, second);
        assertArrayEquals(blue, read(second));
        // containsAll is used because GRANTS already holds the first picture's grants.
        assertTrue(GRANTS.toString(), GRANTS.containsAll(Arrays.asList(
                "com.evmerel.launcher2 " + second + " 1", "com.vivo.hiboard " + second + " 1")));
    }

    /**
     * The device icon shows each device's downloaded picture in place of the placeholder.
     */
    @Test
    public void deviceIconShowsEachDevicesPictureInsteadOfThePlaceholder() throws Exception {
        IotControlWidgetView2x2 view = showDevice(device("ac1", url("http", "/red.png")));
        Host.await(() -> iconColor(view) == Color.RED);
        assertNotEquals(R.drawable.ic_device_img_default, iconResource(view));

        push(device("ac2", url("http", "/blue.png")));
        Host.await(() -> iconColor(view) == Color.BLUE);
        // Two requests prove each picture was fetched from the server once.
        assertEquals(2, served.get());
    }

    /**
     * ftp and empty addresses get no reply and make no request, and the icon keeps the
     * placeholder.
     */
    @Test
    public void ftpAndEmptyAddressesGetNoReplyAndTheIconKeepsThePlaceholder() throws Exception {
        // Requests are handled in order: once the http one is answered, the other two were seen.
        ask(url("ftp", "/red.png"));
        ask("");
        ask(url("http", "/red.png"));
        Host.await(() -> replies.size() == 1);
        // After the reply arrives, settling gives any late reply to the ftp or empty requests a
        // chance to show up before the count is checked.
        Host.settle();
        assertEquals(1, replies.size());
        assertArrayEquals(red, read(Uri.parse(replies.get(0))));

        IotControlWidgetView2x2 view = showDevice(device("ac1", url("ftp", "/blue.png")));
        Host.settle();
        assertEquals(R.drawable.ic_device_img_default, iconResource(view));
        push(device("ac2", ""));
        // The pushed device was applied, as its name shows, yet the empty picture address leaves
        // the placeholder in place.
        assertEquals("Device ac2",
                ((TextView) view.findViewById(R.id.device_name_tv)).getText().toString());
        assertEquals(R.drawable.ic_device_img_default, iconResource(view));
        // Only the earlier http request reached the server; neither ftp address was fetched.
        assertEquals(1, served.get());
    }
}
