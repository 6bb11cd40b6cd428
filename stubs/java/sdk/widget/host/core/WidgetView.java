/*
 * Stand-in for the widget-host core library's AppWidgetHostView: hands what the host activity
 * tells it to the widget's IVivoWidgetBase view inside it.
 */
package sdk.widget.host.core;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;

import java.util.ArrayList;
import java.util.List;

public class WidgetView extends AppWidgetHostView {

    private static final String TAG = "WidgetView";

    private boolean frozen;
    /** The last state told (ONACTIVE / ONINACTIVE), 0 before any. */
    private int state;
    /** The widget view last given its id. */
    private IVivoWidgetBase told;

    public WidgetView(Context context) {
        super(context);
    }

    /** The first IVivoWidgetBase view inside this one, or null. */
    private IVivoWidgetBase getWidget() {
        return find(this);
    }

    private static IVivoWidgetBase find(View view) {
        if (view instanceof IVivoWidgetBase) {
            return (IVivoWidgetBase) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IVivoWidgetBase widget = find(group.getChildAt(i));
                if (widget != null) {
                    return widget;
                }
            }
        }
        return null;
    }

    @Override
    public void setAppWidget(int appWidgetId, AppWidgetProviderInfo info) {
        super.setAppWidget(appWidgetId, info);
        IVivoWidgetBase widget = getWidget();
        if (widget != null) {
            told = widget;
            widget.updateWidgetId(appWidgetId);
        }
    }

    /**
     * New content gets the widget id and the state told before it arrived.
     */
    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        super.updateAppWidget(remoteViews);
        IVivoWidgetBase widget = getWidget();
        if (widget != null && widget != told) {
            told = widget;
            widget.updateWidgetId(getAppWidgetId());
            if (state != 0) {
                widget.onWidgetStateChange(state, new Bundle());
            }
        }
    }

    public void onWidgetActive(boolean active, int widgetType, int screenType) {
        Bundle args = new Bundle();
        args.putInt("widgetType", widgetType);
        args.putInt("screenType", screenType);
        changeState(active ? IVivoWidgetBase.ONACTIVE : IVivoWidgetBase.ONINACTIVE, args);
    }

    private void changeState(int newState, Bundle args) {
        state = newState;
        IVivoWidgetBase widget = getWidget();
        Log.d(TAG, "state " + newState + " to " + widget);
        if (widget != null) {
            widget.onWidgetStateChange(newState, args);
        }
    }

    public void onCommand(int code, Bundle args) {
        IVivoWidgetBase widget = getWidget();
        if (widget != null) {
            widget.onWidgetStateChange(code, args);
        }
    }

    public void onWidgetColorChanged(String key, Bundle bundle) {
        IVivoWidgetBase widget = getWidget();
        if (widget != null) {
            widget.onWidgetColorChange(key, bundle);
        }
    }

    /** The widget's deep-shortcut JSON as a one-item list, null when it has none. */
    public List<String> getDeepShortcutData() {
        IVivoWidgetBase widget = getWidget();
        String data = widget == null ? null : widget.getWidgetDeepShortcutsData();
        if (data == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        list.add(data);
        return list;
    }

    /** While frozen, touches stop here and do not reach the widget. */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return frozen || super.onInterceptTouchEvent(ev);
    }

    public void onActivityResume() {
        changeState(IVivoWidgetBase.ONACTIVE, new Bundle());
    }

    public void onActivityPause() {
        changeState(IVivoWidgetBase.ONINACTIVE, new Bundle());
    }

    public void onActivityRestart() {
        Log.d(TAG, "onActivityRestart");
    }

    public void onActivityStop() {
        Log.d(TAG, "onActivityStop");
    }

    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy");
    }

    public void onWidgetShown() {
        Log.d(TAG, "onWidgetShown");
    }

    public void onWidgetShowFinished() {
        Log.d(TAG, "onWidgetShowFinished");
    }
}
