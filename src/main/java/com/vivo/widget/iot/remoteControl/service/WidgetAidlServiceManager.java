/*
 * Manages one widget's binding to the host app's atomic-device service and funnels every host call
 * through a private handler thread. The constructor posts the bind. On connection the host
 * interface is stored under lock, and then either the queued id changes are replayed or the
 * widget's remotes are fetched. Host answers come back through stub to the AidlCallback, which is
 * dropped once the service is lost or released. Fields shared by binder, handler and caller
 * threads are guarded by lock.
 */
package com.vivo.widget.iot.remoteControl.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.aidl.IDeviceAtomicCallback;
import com.vivo.aidl.IHostAidlInterface;
import com.vivo.widget.iot.remoteControl.HapticHelper;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WidgetAidlServiceManager {

    /**
     * Static, so every instance shares it. It holds old-to-new id changes made while no host was
     * connected, which are replayed on the next connection. Concurrent, because each instance
     * holds only its own lock while it changes the map.
     */
    static final Map<Long, Long> changedWidgetIds = new ConcurrentHashMap<>();
    /**
     * Per-instance guard for hostInterface and callback; ChangePowerTask also takes it.
     */
    final Object lock;
    /**
     * Sent to the host as a decimal string.
     */
    int widgetId;
    /**
     * Null after onServiceLost has been delivered, so results arriving later are dropped.
     */
    AidlCallback callback;
    /**
     * Set on connection and null after a disconnect or release; callers treat null as not
     * connected.
     */
    volatile IHostAidlInterface hostInterface;
    private Context context;
    private HandlerThread handlerThread;
    /**
     * Null for an instance built with the no-argument constructor, which starts no thread.
     */
    public Handler handler;

    /**
     * One stub is passed to every host request, so each host answer reaches whatever callback is
     * set when it arrives.
     */
    final IDeviceAtomicCallback.Stub stub = new IDeviceAtomicCallback.Stub() {
        @Override
        public final void onResult(String json) throws RemoteException {
            synchronized (lock) {
                LogUtils.debug("WidgetAidlServiceManager", "callback, widgetId: " + widgetId +
                        ", mStub:" + this + ", mAidlServiceCallback:" + callback);
                LogUtils.info("WidgetAidlServiceManager", "getAddedWidgetRemotes, json: " + json);
                if (callback != null) {
                    callback.onRemotesResult(json);
                }
            }
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName component, IBinder service) {
            LogUtils.info("WidgetAidlServiceManager", "hostService onServiceConnected");
            synchronized (lock) {
                hostInterface = IHostAidlInterface.Stub.asInterface(service);
            }
            // The follow-up runs on the handler thread: queued id changes are replayed instead of
            // a fetch, and otherwise the widget's remotes are requested.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!changedWidgetIds.isEmpty()) {
                        handler.post(new TraverseWidgetIdsTask(WidgetAidlServiceManager.this));
                    } else {
                        fetchAddedWidgetRemotes();
                    }
                }
            });
            try {
                // A dead host process triggers deathRecipient, which releases the whole manager.
                service.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                LogUtils.error("WidgetAidlServiceManager", "linkToDeath ex: " + e.getMessage());
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName component) {
            synchronized (lock) {
                LogUtils.info("WidgetAidlServiceManager", "hostService onServiceDisconnected, mAidlServiceCallback=null? " + (callback == null));
                // Clearing callback after onServiceLost means the callback is told once and hears
                // nothing afterward.
                hostInterface = null;
                if (callback != null) {
                    callback.onServiceLost();
                    callback = null;
                }
            }
        }
    };

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
            // Only a manager with a context releases, and it unlinks from the binder too.
            if (context != null) {
                LogUtils.debug("WidgetAidlServiceManager", "binderDied unbindService");
                release(true);
            }
        }
    };

    public WidgetAidlServiceManager() {
        lock = new Object();
    }

    public WidgetAidlServiceManager(Context context, int widgetId, AidlCallback callback) {
        lock = new Object();
        LogUtils.info("WidgetAidlServiceManager", "WidgetAidlServiceManager constructor");
        this.context = context;
        this.widgetId = widgetId;
        // The callback is set under lock because binder threads read it through stub.
        synchronized (lock) {
            this.callback = callback;
            handlerThread = new HandlerThread("WidgetAidlServiceManager");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // Binding happens on the handler thread, so the constructor returns before the service
            // is requested.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Intent intent = IntentUtils.getAtomicServiceIntent();
                    intent.setAction("com.vivo.vhome.ATOMIC_DEVICE_SERVER");
                    LogUtils.info("IntentUtils", "bindHostService");
                    LogUtils.info("IntentUtils", "bindServiceSafely");
                    if (context == null) {
                        LogUtils.error("IntentUtils", "[bindServiceSafely] context=null");
                    } else if (serviceConnection == null) {
                        LogUtils.error("IntentUtils", "[bindServiceSafely] serviceConnection=null");
                    } else {
                        try {
                            // The host service is started if it is not running.
                            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        } catch (Exception e) {
                            LogUtils.error("IntentUtils", "[bindServiceSafely] ex:" + e);
                        }
                        LogUtils.info("IntentUtils", "bindServiceSafely end");
                    }
                    // Haptic settings are loaded on this thread after the bind attempt, even if
                    // binding failed.
                    HapticHelper.loadSettings(context);
                }
            });
        }
    }

    public final boolean isConnected() {
        synchronized (lock) {
            // True only between a connection and the next disconnect or release.
            return hostInterface != null;
        }
    }

    /**
     * Unbinding is posted whenever the thread was started, because the binding is held from
     * bindService on, connected or not. quitSafely still delivers messages already due, so the
     * posted unbind runs before the thread stops.
     */
    public final void release(boolean unlinkDeath) {
        synchronized (lock) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (context == null) {
                            LogUtils.error("IntentUtils", "[unbindServiceSafely] context=null");
                        } else {
                            try {
                                context.unbindService(serviceConnection);
                            } catch (Exception e) {
                                LogUtils.error("IntentUtils", "[unbindServiceSafely] ex:" + e.getMessage());
                            }
                        }
                        // After unbinding, anything still queued on the handler is dropped.
                        handler.removeCallbacksAndMessages(null);
                    }
                });
            }
            if (handlerThread != null && handlerThread.isAlive()) {
                handlerThread.quitSafely();
            }
            // The callback hears onServiceLost here too, then is forgotten so it is not told
            // again.
            if (callback != null) {
                callback.onServiceLost();
                callback = null;
            }
            // Without unlinkDeath, hostInterface is left as it was.
            if (unlinkDeath && hostInterface != null) {
                hostInterface.asBinder().unlinkToDeath(deathRecipient, 0);
                hostInterface = null;
            }
        }
    }

    public final void fetchAddedWidgetRemotes() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    // When not connected the request is dropped; the next connection fetches on
                    // its own if no id changes are queued.
                    if (hostInterface == null) {
                        LogUtils.info("WidgetAidlServiceManager", "getAddedWidgetDevicesFromHost start, mIHostAidlInterface = null");
                        return;
                    }
                    try {
                        LogUtils.debug("WidgetAidlServiceManager", "getAddedWidgetRemotes, widgetId:" + widgetId + ", mStub:" + stub + ", mAidlServiceCallback:" +
                                callback);
                        hostInterface.getAddedWidgetRemotes(String.valueOf(widgetId), stub);
                    } catch (Exception e) {
                        LogUtils.error("WidgetAidlServiceManager", "getAddedWidgetDevicesFromHost, ex: " + e);
                        if (callback != null) {
                            // A failed request reports an empty string, the same value
                            // ChangePowerTask uses.
                            callback.onRemotesResult("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs ChangePowerTask on the manager's thread; the result arrives through callback.
     */
    public final void changePower(String deviceId, boolean isOn, IDeviceAtomicCallback callback) {
        // Returns at once; the request waits behind any work posted earlier.
        handler.post(new ChangePowerTask(this, deviceId, isOn, callback));
    }

    public final void changeAppWidgetId(final long oldId, final long newId) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    // Recorded before the connection check, so with no host the change waits in
                    // the map for TraverseWidgetIdsTask.
                    changedWidgetIds.put(oldId, newId);
                    if (hostInterface == null) {
                        LogUtils.info("WidgetAidlServiceManager", "changeAppWidgetId start, mIHostAidlInterface = null");
                        return;
                    }
                    try {
                        if (changedWidgetIds.containsKey(oldId)) {
                            LogUtils.debug("WidgetAidlServiceManager", "[handleChangeAppWidgetIdMessage] widgetId:" + newId + ", mStub:" +
                                    stub + ", mAidlServiceCallback:" + callback);
                            hostInterface.changeAppWidgetId(oldId, newId, stub);
                        }
                    } catch (Exception e) {
                        LogUtils.error("WidgetAidlServiceManager", "[handleChangeAppWidgetIdMessage] ex: " + e);
                        if (callback != null) {
                            callback.onRemotesResult("");
                        }
                    } finally {
                        // Once attempted, the entry is removed even on failure, so it is not
                        // replayed later.
                        changedWidgetIds.remove(oldId);
                    }
                }
            }
        });
    }

    /**
     * Receives host results and loss of the service; an empty result string means a host call
     * failed.
     */
    public interface AidlCallback {
        void onServiceLost();

        void onRemotesResult(String json);
    }
}
