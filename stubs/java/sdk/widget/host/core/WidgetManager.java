/*
 * Stand-in for the widget-host core library's manager: one per process, it holds the widget host,
 * the AppWidgetManager, the launcher connection and the live host activities.
 */
package sdk.widget.host.core;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evmerel.widget.common.FullScreenActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import sdk.widget.host.core.protocol.ProtocolConnectorImpl;

public final class WidgetManager {

    public static final String TAG = "WidgetManager";
    private static final int HOST_ID = 1024;
    private static WidgetManager instance;

    private Application application;
    public Handler handler;
    public WidgetHost widgetHost;
    public AppWidgetManager appWidgetManager;
    public ProtocolConnectorImpl protocolConnector;
    /** The live VivoComponentActivity and FullScreenActivity instances. */
    public final List<Activity> activities = new ArrayList<>();
    /** Run and cleared when the launcher connects; null when none are queued. */
    public Stack<WeakReference<Runnable>> pendingRunnables;

    public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    /**
     * The setup belongs to one application: a different one drops it, and initialize builds it anew.
     */
    public void attach(Application application) {
        if (this.application != application) {
            this.application = application;
            handler = null;
            widgetHost = null;
            appWidgetManager = null;
            protocolConnector = null;
            activities.clear();
            pendingRunnables = null;
        }
    }

    /**
     * Sets up once, then binds the launcher's event service again while it is not connected.
     */
    public void initialize() {
        if (widgetHost == null) {
            handler = new Handler(Looper.getMainLooper());
            widgetHost = new WidgetHost(application, HOST_ID);
            appWidgetManager = AppWidgetManager.getInstance(application);
            protocolConnector = new ProtocolConnectorImpl(new Runnable() {
                @Override
                public void run() {
                    runPendingRunnables();
                }
            });
        }
        if (!isReady()) {
            protocolConnector.connect(application);
        }
    }

    /** True once the launcher's event service is connected. */
    public boolean isReady() {
        return protocolConnector != null && protocolConnector.eventProcessProxy != null;
    }

    private void runPendingRunnables() {
        Stack<WeakReference<Runnable>> queued = pendingRunnables;
        pendingRunnables = null;
        Log.d(TAG, "runPendingRunnables " + (queued == null ? 0 : queued.size()));
        while (queued != null && !queued.isEmpty()) {
            Runnable runnable = queued.pop().get();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Binds the allocated id to the provider, if this host is allowed to.
     *
     * @return whether the id is bound
     */
    public boolean tryShowWidget(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        boolean bound = appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, provider);
        Log.d(TAG, "tryShowWidget " + requestCode + ";" + activity + ";" + widgetId + ";" + provider + " bound " + bound);
        return bound;
    }

    /** Opens FullScreenActivity for the window, with the caller's extra and widgetId = windowId. */
    public void showWindow(int windowId, Bundle extra) {
        Intent intent = new Intent(application, FullScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.putExtra("widgetId", windowId);
        application.startActivity(intent);
    }
}
