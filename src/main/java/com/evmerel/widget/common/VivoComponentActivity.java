/*
 * Full-screen activity that hosts one app widget for the id, request code and provider given in
 * its launching intent, and registers itself with the WidgetManager singleton. In onStart it shows
 * the widget at once if that id is already bound to the same provider. Otherwise it allocates a
 * fresh id and defers showing to a DelayedWidgetShower or a PendingWidgetShower, whichever fits
 * whether the manager is ready. Each lifecycle callback first forwards to widgetView, which stays
 * null until showWidgetHost runs and gates all forwarding. It then reports the component, widgetId
 * and provider through the connector's EventProcessProxy, where a missing connector or proxy skips
 * the report and a RemoteException is only logged. Calls that may arrive off the UI thread are
 * moved onto it with runOnUiThread.
 */
package com.evmerel.widget.common;

import sdk.widget.host.core.WidgetHost;
import sdk.widget.host.core.WidgetManager;
import sdk.widget.host.core.WidgetView;
import sdk.widget.host.core.protocol.ProtocolConnectorImpl;
import sdk.widget.host.core.view.ViewHelper;
import sdk.widget.remote.aidl.EventProcessProxy;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public final class VivoComponentActivity extends Activity {

    /**
     * Read from the intent extra (0 if absent) and passed only to tryShowWidget by the shower
     * runnables.
     */
    public int requestCode;
    /**
     * Delay in milliseconds for Handler.postDelayed in onStart, used when the manager is already
     * ready.
     */
    public int postDelay = 500;
    /**
     * Starts as the intent extra (0 if absent), but onStart replaces it with a newly allocated id
     * when the old one is unbound or bound to another provider. Every later report carries the
     * current value.
     */
    public int widgetId;
    /**
     * Null when the intent has no "provider" extra, which in onStart forces a fresh id to be
     * allocated.
     */
    public ComponentName provider;
    /**
     * Null until showWidgetHost runs. Every forwarding method checks it first, so events arriving
     * before the widget is shown are dropped.
     */
    public WidgetView widgetView;
    public FrameLayout rootLayout;
    /**
     * Strong reference to the current shower. The manager's stack holds only a WeakReference, so
     * this field is what keeps a pending shower reachable until onDestroy clears it.
     */
    public Runnable pendingRunnable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        VivoLog.d("VivoComponentActivity", "onCreate");

        // requestWindowFeature must come before setContentView, and Android throws if it is called
        // after content is added. The window flags are set here for the same reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window's bounds go to the windows behind
        // it, and the other two flags remove the status bar and layout limits.
        getWindow().getAttributes().flags |=
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);

        rootLayout = findViewById(R.id.root_layout);
        // The root is styled before any widget view is added to it in showWidgetHost.
        ViewHelper.apply(rootLayout, ViewHelper.DEFAULT);

        WidgetManager.getInstance().attach(getApplication());

        // Missing extras give 0, 0 and null. No other check is made on these values.
        widgetId = getIntent().getIntExtra("widgetId", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        provider = getIntent().getParcelableExtra("provider");

        WidgetManager.getInstance().initialize();

        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityCreate protocolConnector connect " + manager.isReady());
        // Registration here is paired with the removal at the end of onDestroy.
        manager.activities.add(this);
        ProtocolConnectorImpl connector = manager.protocolConnector;
        // The connector and its proxy may each be absent. In that case the create event is not
        // reported and nothing retries it; the same pattern repeats in every lifecycle callback
        // below.
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityCreate IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityCreate(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityCreate error, " + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent's extras are not read, so this report carries the widgetId and provider
        // already held from onCreate or onStart.
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityNewIntent protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityNewIntent IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityNewIntent(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityNewIntent error, " + e.getMessage(), e);
                }
            }
        }

        VivoLog.d("VivoComponentActivity", "onNewIntent");
    }

    @Override
    public final void onStart() {
        super.onStart();

        WidgetHost widgetHost = WidgetManager.getInstance().widgetHost;
        AppWidgetManager appWidgetManager = WidgetManager.getInstance()
                .appWidgetManager;
        // Listening is started on every start, before the view is shown or deferred.
        widgetHost.startListening();

        // Runs on each onStart until a view exists, so a restart after the widget is shown goes
        // straight to reporting.
        if (widgetView == null) {
            boolean isEqual = false;
            // Example: the intent gives id 5 and provider P. If getAppWidgetInfo(5) returns info
            // whose provider equals P, the widget is shown now. If info is null, provider is null
            // or the providers differ, isEqual stays false.
            AppWidgetProviderInfo info = appWidgetManager
                    .getAppWidgetInfo(widgetId);
            if (info != null && provider != null) {
                isEqual = provider.equals(info.provider);
            }
            if (isEqual) {
                showWidgetHost();
            } else {
                // The fresh id overwrites widgetId before any shower is created, and the showers
                // read widgetId from the activity when they run.
                widgetId = widgetHost.allocateAppWidgetId();
                // When ready, the shower is posted to run after postDelay ms. When not ready, it
                // goes onto a stack that is created lazily on first use and holds only weak
                // references.
                if (WidgetManager.getInstance().isReady()) {
                    pendingRunnable = new DelayedWidgetShower(this);
                    WidgetManager.getInstance().handler
                            .postDelayed(pendingRunnable,
                                    postDelay);
                } else {
                    pendingRunnable = new PendingWidgetShower(this);
                    WidgetManager pendingManager = WidgetManager.getInstance();
                    if (pendingManager.pendingRunnables == null) {
                        pendingManager.pendingRunnables = new Stack<>();
                    }
                    pendingManager.pendingRunnables.push(new WeakReference<>(pendingRunnable));
                }
            }
        }

        // Reported after the show decision, so the id sent is the newly allocated one whenever
        // reallocation happened.
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityStart protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityStart IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStart(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityStart error, " + e.getMessage(), e);
                }
            }
        }

        VivoLog.d("VivoComponentActivity", "onStart");
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        VivoLog.d("VivoComponentActivity", "onRestart");
        // onStart also follows a restart, and that is where a still-missing view gets another
        // attempt.
        if (widgetView != null) {
            widgetView.onActivityRestart();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The view is told of the resume before the proxy report, and onPause and onStop keep the
        // same order.
        if (widgetView != null) {
            widgetView.onActivityResume();
        }

        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityResume protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityResume IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityResume(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityResume error, " + e.getMessage(), e);
                }
            }
        }

        VivoLog.d("VivoComponentActivity", "onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (widgetView != null) {
            widgetView.onActivityPause();
        }

        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityPause protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityPause IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityPause(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityPause error, " + e.getMessage(), e);
                }
            }
        }

        VivoLog.d("VivoComponentActivity", "onPause");
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (widgetView != null) {
            widgetView.onActivityStop();
        }

        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityStop protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityStop IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStop(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityStop error, " + e.getMessage(), e);
                }
            }
        }

        VivoLog.d("VivoComponentActivity", "onStop");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VivoLog.d("VivoComponentActivity",
                "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        VivoLog.d("VivoComponentActivity", "onDestroy");

        // A delayed shower is taken off the manager's handler. Dropping the field leaves a pending
        // shower only the weak reference in the manager's stack, so it can be collected.
        if (pendingRunnable != null) {
            // The handler can be null, and then only the field is cleared.
            Handler handler = WidgetManager.getInstance().handler;
            if (handler != null) {
                handler.removeCallbacks(pendingRunnable);
            }
            pendingRunnable = null;
        }

        if (widgetView != null) {
            // The view is destroyed after the pending shower is dropped, and before the destroy
            // report.
            widgetView.onActivityDestroy();
        }

        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityDestroy protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityDestroy IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityDestroy(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityDestroy error, " + e.getMessage(), e);
                }
            }
        }
        // Unregistering comes last, after the proxy has been told of the destroy.
        manager.activities.remove(this);
    }

    /**
     * Adds views, so it must run on the UI thread. It is called directly from onStart or through
     * the show callbacks via runOnUiThread. Each call adds another child to rootLayout and
     * replaces widgetView.
     */
    public final void showWidgetHost() {
        WidgetHost widgetHost = WidgetManager.getInstance().widgetHost;
        AppWidgetProviderInfo info = WidgetManager.getInstance()
                .appWidgetManager.getAppWidgetInfo(widgetId);
        // Built with the application context rather than this activity. The cast requires
        // widgetHost to return WidgetView instances, or a ClassCastException is thrown.
        widgetView = (WidgetView) widgetHost.createView(getApplication(),
                widgetId, info);
        widgetView.setAppWidget(widgetId, info);
        widgetView.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT both ways makes the widget fill the root layout.
        rootLayout.addView(widgetView, params);

        VivoLog.d("VivoComponentActivity",
                "showWidgetHost widgetId:" + widgetId
                        + ":" + widgetView
                        + ":" + widgetView.getChildCount());

        // The view is told it is shown, then active with type 0 and screen type -1, then that
        // showing has finished.
        widgetView.onWidgetShown();
        widgetView.onWidgetActive(true, 0, -1);
        widgetView.onWidgetShowFinished();

        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "onActivityShowWidget protocolConnector connect " + manager.isReady());
        ProtocolConnectorImpl connector = manager.protocolConnector;
        if (connector != null) {
            VivoLog.d("ProtocolConnectorImpl", "onActivityShowWidget IEventProcessProxy "
                    + connector.eventProcessProxy + "; " + connector.connection);
            EventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityShowWidget(getComponentName(), widgetId, provider);
                } catch (RemoteException e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityShowWidget error, " + e.getMessage(), e);
                }
            }
        }
    }

    public final int getWidgetId() {
        return widgetId;
    }

    public final ComponentName getProvider() {
        return provider;
    }

    /**
     * Both parameters are ignored. The field is read once into a local so that the null check and
     * the call use the same reference, and null is returned when nothing is shown.
     */
    public final List<String> getDeepShortcutData(int widgetId, ComponentName provider) {
        VivoLog.d("VivoComponentActivity", "onGetDeepShortcutData " + widgetView);
        WidgetView widget = widgetView;
        return widget == null ? null : widget.getDeepShortcutData();
    }

    public final void dispatchCommand(int widgetId, Bundle args) {
        VivoLog.d("VivoComponentActivity", "onCommand " + widgetView);
        WidgetView widget = widgetView;
        if (widget != null && args != null) {
            // Only the "frozen" key is read, with a default of false. A non-null bundle without
            // that key therefore unfreezes the view, while a null bundle changes nothing.
            boolean frozen = args.getBoolean("frozen", false);
            widget.setFrozen(frozen);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is logged, including those forwarded through forwardKeyEvent, before
        // default dispatch.
        VivoLog.d("VivoComponentActivity", "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        VivoLog.d("VivoComponentActivity", "dispatchTouchEvent " + event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * May be called off the UI thread. widgetView is read inside the runnable when it runs, so a
     * view shown or missing by then is what counts. widgetId is ignored.
     */
    public final void notifyWidgetActive(int widgetId, final boolean isActive, final int widgetType,
            final int screenType) {
        VivoLog.d("VivoComponentActivity", "onWidgetActive " + widgetView);
        runOnUiThread(new Runnable() {
            public final void run() {
                if (widgetView != null) {
                    widgetView.onWidgetActive(isActive, widgetType, screenType);
                }
            }
        });

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (widgetView != null) {
            Bundle args = new Bundle();
            // The current mode is queried here, while onMultiWindowModeChanged uses the value
            // passed to it.
            args.putBoolean("multi_window", isInMultiWindowMode());
            // Only landscape maps to "landscape". Every other value maps to "portrait " with a
            // trailing space, and receivers must match that string exactly.
            args.putString("screen_orientation",
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            // Only sent once a view exists, so configuration changes before the widget is shown
            // are not delivered.
            widgetView.onCommand(IVivoWidgetBase.SCREEN_CHANGE, args);
        }
        VivoLog.d("VivoComponentActivity", "onConfigurationChanged " + newConfig);
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

        if (widgetView != null) {
            Bundle args = new Bundle();
            // Same bundle keys and orientation mapping as in onConfigurationChanged.
            args.putBoolean("multi_window", isInMultiWindowMode);
            args.putString("screen_orientation",
                    newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetView.onCommand(IVivoWidgetBase.SCREEN_CHANGE, args);
        }
        VivoLog.d("VivoComponentActivity",
                "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    /**
     * Same UI-thread pattern as notifyWidgetActive. The key and bundle are passed on unchanged,
     * and widgetId is ignored.
     */
    public final void notifyWidgetColorChanged(int widgetId, final String key, final Bundle bundle) {
        VivoLog.d("VivoComponentActivity", "onWidgetColorChanged " + widgetView);
        runOnUiThread(new Runnable() {
            public final void run() {
                if (widgetView != null) {
                    widgetView.onWidgetColorChanged(key, bundle);
                }
            }
        });
    }

    /**
     * Returns true at once, before the event is dispatched, and the dispatch result is discarded.
     * The event passes through this activity's dispatchTouchEvent, so it is also logged. name and
     * id are ignored.
     */
    public final boolean forwardTouchEvent(ComponentName name, int id, final MotionEvent event) {
        runOnUiThread(new Runnable() {
            public final void run() {
                dispatchTouchEvent(event);
            }
        });
        return true;
    }

    /**
     * Same as forwardTouchEvent for key events: true is returned before dispatch, and name and id
     * are ignored.
     */
    public final boolean forwardKeyEvent(ComponentName name, int id, final KeyEvent event) {
        runOnUiThread(new Runnable() {
            public final void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }

}
