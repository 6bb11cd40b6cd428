/*
 * Stand-in for the widget-host core library's protocol connector: binds the launcher's widget
 * event service and holds the proxy the host activities report to.
 */
package sdk.widget.host.core.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import sdk.widget.remote.aidl.EventProcessProxy;

public final class ProtocolConnectorImpl {

    private static final String TAG = "ProtocolConnectorImpl";
    public static final String LAUNCHER_PACKAGE = "com.evmerel.launcher2";
    public static final String ACTION_EVENT_SERVICE = "com.evmerel.launcher2.action.WIDGET_EVENT_SERVICE";

    /** Always a Stub.Proxy on the launcher's binder; null until the service connects. */
    public EventProcessProxy eventProcessProxy;
    public ServiceConnection connection;
    private final Runnable onConnected;

    /**
     * @param onConnected run each time the service connects with a binder
     */
    public ProtocolConnectorImpl(Runnable onConnected) {
        this.onConnected = onConnected;
    }

    /** The intent the launcher's event service is bound with. */
    public static Intent serviceIntent() {
        return new Intent(ACTION_EVENT_SERVICE).setPackage(LAUNCHER_PACKAGE);
    }

    /**
     * Binds the launcher's event service. A connection without a binder leaves the proxy as it was.
     */
    public void connect(Context context) {
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(TAG, "onServiceConnected " + name + "; " + service);
                    if (service != null) {
                        eventProcessProxy = new EventProcessProxy.Stub.Proxy(service);
                        onConnected.run();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d(TAG, "onServiceDisconnected " + name);
                    eventProcessProxy = null;
                }
            };
        }
        boolean bound = context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "bindService " + bound);
    }
}
