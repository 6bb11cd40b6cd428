/*
 * Registers this application with the widget manager singleton as soon as the framework attaches
 * its base context, and offers request methods that app code calls to show, close or send data to
 * widget windows. Startup stores the instance in a static field, attaches it to the manager,
 * initializes the manager and then starts the host listening. Show requests go straight to the
 * manager, and one overload puts a resource id in the bundle first. Close and extra-data requests
 * walk the manager's tracked activities and act on each one whose widget id matches. The
 * closeWindow, updateExtraData and showWindow hooks have empty bodies here.
 */
package com.evmerel.widget.common;

import sdk.widget.remote.aidl.EventProcessProxy;
import sdk.widget.host.core.WidgetHost;
import sdk.widget.host.core.WidgetManager;
import sdk.widget.host.core.protocol.ProtocolConnectorImpl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;

import java.util.List;

public class VivoWidgetApplication extends Application {

    /**
     * Set only in attachBaseContext, so getInstance returns null until the framework has attached
     * this application's context.
     */
    public static VivoWidgetApplication mInstance;

    public static VivoWidgetApplication getInstance() {
        return mInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before the manager calls below, so code reached from attach or initialize that
        // calls getInstance already sees this application.
        mInstance = this;
        //初始化加载widget服务
        WidgetManager.getInstance().attach(mInstance);
        WidgetManager.getInstance().initialize();
        WidgetHost widgetHost = WidgetManager.getInstance().widgetHost;
        // The host can still be null after initialize; listening is then not started.
        if (widgetHost != null) {
            widgetHost.startListening();
        }
    }

    @Override
    public void onCreate() {
        // Widget setup is already done in attachBaseContext, which Android runs before onCreate.
        super.onCreate();
    }

    /**
     * 重写closeWindow方法，实现关闭窗口的逻辑。
     */
    public void closeWindow(Bundle extra) {
    }

    /**
     * 重写updataExtraData方法，实现展示数据更新的逻辑。
     */
    public void updateExtraData(Bundle extra) {
    }

    /**
     * 请求服务为指定窗口设置extra数据
     */
    public void requestSetExtraData(int windowId,Bundle extra) {
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "requestUpdateExtraData protocolConnector connect " + manager.isReady());
        // With no connector or no tracked activity list, the method returns without sending
        // anything and without reporting it to the caller.
        if (manager.protocolConnector != null) {
            List<Activity> activities = manager.activities;
            if (activities != null) {
                // Every matching activity is handled, so two tracked activities with the same
                // widget id each send the bundle, each tagged with its own component name.
                for (Activity activity : activities) {
                    if (activity instanceof VivoComponentActivity
                            && ((VivoComponentActivity) activity).getWidgetId() == windowId) {
                        ProtocolConnectorImpl connector = manager.protocolConnector;
                        ComponentName name = activity.getComponentName();
                        VivoLog.d("ProtocolConnectorImpl", "requestCloseWindow IEventProcessProxy "
                                + connector.eventProcessProxy + "; " + connector.connection);
                        EventProcessProxy proxy = connector.eventProcessProxy;
                        // The proxy and the connection must both be non-null; otherwise the error
                        // is only logged and nothing is sent for this activity.
                        if (proxy != null && connector.connection != null) {
                            try {
                                // A RemoteException is logged and swallowed, so the loop goes on
                                // to the remaining activities and the caller is not told.
                                proxy.setExtraData(windowId, name, extra);
                            } catch (RemoteException e) {
                                VivoLog.e("ProtocolConnectorImpl", "requestCloseWindow error", e);
                            }
                        } else {
                            VivoLog.e("ProtocolConnectorImpl", "requestShowWindow error, "
                                    + connector.eventProcessProxy + ";" + connector.connection);
                        }
                    }
                }
            }
        }
    }

    /**
     * 重写showWindow方法,当外部调用展开/收起窗口的时候会执行该方法。
     */
    public void showWindow(ViewGroup decorView, Bundle extra) {
    }

    /**
     * 请求服务显示窗口
     *
     * @param windowId 窗口ID
     * @param extra    附加数据
     */
    public void requestShowWindow(int windowId, Bundle extra) {
        // Delegates directly to the manager; this method does no readiness check of its own.
        WidgetManager.getInstance().showWindow(windowId, extra);
    }

    /**
     * 请求服务关闭窗口
     *
     * @param windowId 窗口ID
     * @param extra    附加数据
     */
    public void requestCloseWindow(int windowId, Bundle extra) {
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d(WidgetManager.TAG, "requestCloseWindowV2 " + windowId);
        // Only FullScreenActivity instances are matched here, not VivoComponentActivity, and a
        // null list makes the call a no-op.
        List<Activity> activities = manager.activities;
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof FullScreenActivity
                        && ((FullScreenActivity) activity).getWidgetId() == windowId) {
                    // The loop keeps going after finish, so every full-screen activity with this
                    // widget id is asked to close.
                    activity.finish();
                }
            }
        }
    }

    /**
     * 请求服务显示窗口
     *
     * @param windowId 窗口ID
     * @param resId    资源ID
     * @param extra    附加数据
     */
    public void requestShowWindow(int windowId, int resId, Bundle extra) {
        // A non-null bundle from the caller is changed in place and any earlier "resId" is
        // overwritten; for example, requestShowWindow(3, 7, null) sends a new bundle holding
        // resId=7 for window 3.
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putInt("resId", resId);
        WidgetManager.getInstance().showWindow(windowId, extra);
    }
}
