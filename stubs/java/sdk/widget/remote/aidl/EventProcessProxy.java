/*
 * Stand-in for the widget-host core library's binder interface to the launcher's event service
 * (sdk.widget.remote.aidl.EventProcessProxy): written by hand, since generated code keeps Stub.Proxy
 * private and the connector builds one. One transaction code per call.
 */
package sdk.widget.remote.aidl;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventProcessProxy extends IInterface {

    String DESCRIPTOR = "sdk.widget.remote.aidl.EventProcessProxy";

    void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void setExtraData(int windowId, ComponentName component, Bundle extra) throws RemoteException;

    /**
     * The service side: reads each call from its Parcel and hands it to the implementation.
     */
    public static abstract class Stub extends Binder implements EventProcessProxy {
        static final int CREATE = IBinder.FIRST_CALL_TRANSACTION;
        static final int NEW_INTENT = CREATE + 1;
        static final int START = CREATE + 2;
        static final int RESUME = CREATE + 3;
        static final int PAUSE = CREATE + 4;
        static final int STOP = CREATE + 5;
        static final int DESTROY = CREATE + 6;
        static final int SHOW_WIDGET = CREATE + 7;
        static final int SET_EXTRA_DATA = CREATE + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < CREATE || code > SET_EXTRA_DATA) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == SET_EXTRA_DATA) {
                int windowId = data.readInt();
                ComponentName component = data.readTypedObject(ComponentName.CREATOR);
                setExtraData(windowId, component, data.readTypedObject(Bundle.CREATOR));
            } else {
                ComponentName activity = data.readTypedObject(ComponentName.CREATOR);
                int widgetId = data.readInt();
                ComponentName provider = data.readTypedObject(ComponentName.CREATOR);
                switch (code) {
                    case CREATE: onActivityCreate(activity, widgetId, provider); break;
                    case NEW_INTENT: onActivityNewIntent(activity, widgetId, provider); break;
                    case START: onActivityStart(activity, widgetId, provider); break;
                    case RESUME: onActivityResume(activity, widgetId, provider); break;
                    case PAUSE: onActivityPause(activity, widgetId, provider); break;
                    case STOP: onActivityStop(activity, widgetId, provider); break;
                    case DESTROY: onActivityDestroy(activity, widgetId, provider); break;
                    default: onActivityShowWidget(activity, widgetId, provider); break;
                }
            }
            reply.writeNoException();
            return true;
        }

        /**
         * The caller's side: writes each call into a Parcel and sends it through the binder.
         */
        public static class Proxy implements EventProcessProxy {
            private final IBinder remote;

            /**
             * Unlike AIDL-generated code, this stub has no Stub.asInterface, so callers wrap the
             * binder in a Proxy themselves. A binder in the same process is then still reached
             * through transact and Parcels rather than by calling the Stub's methods directly.
             */
            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(CREATE, activity, widgetId, provider);
            }

            public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(NEW_INTENT, activity, widgetId, provider);
            }

            public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(START, activity, widgetId, provider);
            }

            public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(RESUME, activity, widgetId, provider);
            }

            public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(PAUSE, activity, widgetId, provider);
            }

            public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(STOP, activity, widgetId, provider);
            }

            public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(DESTROY, activity, widgetId, provider);
            }

            public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                send(SHOW_WIDGET, activity, widgetId, provider);
            }

            public void setExtraData(int windowId, ComponentName component, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(windowId);
                    data.writeTypedObject(component, 0);
                    data.writeTypedObject(extra, 0);
                    remote.transact(SET_EXTRA_DATA, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void send(int code, ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(activity, 0);
                    data.writeInt(widgetId);
                    data.writeTypedObject(provider, 0);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
