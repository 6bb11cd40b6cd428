/*
 * Base provider for home-screen widgets that pushes one layout's RemoteViews to each widget and
 * hands data to the view remote_control_main through its setParams method. The standard widget
 * callbacks and two custom broadcasts both end in updateRemoteViews. That method reuses a
 * RemoteViews per widget id from a static cache, so new updates add to the earlier ones rather
 * than starting again from a fresh layout. Deletion and disabling remove cache entries and stored
 * preferences. A widget-id change re-applies the cached view under the new id.
 */
package com.vivo.widget.iot;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vivo.widget.iot.remoteControl.WidgetPrefs;
import com.vivo.widget.iot.remoteControl.model.AddWidgetRemotesResult;
import com.vivo.widget.iot.utils.GsonUtils;
import com.vivo.widget.iot.utils.IntArrayUtils;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Layout inflated for a widget the first time no cached RemoteViews exists for its id.
     */
    protected int layoutId;
    /**
     * Static, so it lives for the whole process and is shared by every instance and subclass; keys
     * are only widget ids.
     */
    private static Map<Integer,RemoteViews> remoteViewsCache = new HashMap<>();

    public BaseWidgetProvider(int layoutId) {
        super();
        this.layoutId = layoutId;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("BaseWidgetProvider","onReceive ============= ");
        if (intent != null) {
            LogUtils.debug("BaseWidgetProvider","onReceive action = " + intent.getAction());
        }
        // Called first so the framework dispatches standard actions to onUpdate, onDeleted,
        // onDisabled and the other callbacks. APPWIDGET_UPDATE therefore reaches both onUpdate and
        // the case below.
        super.onReceive(context, intent);
        if (intent == null) {
            LogUtils.debug("BaseWidgetProvider","onReceive intent = null");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtils.debug("BaseWidgetProvider","onReceive action is empty");
            return;
        }

        RemoteViews remoteViews;
        switch (action) {
            case "ACTION_GET_ADDED_WIDGET_REMOTES": {
                String data = intent.getStringExtra("DATA_GET_ADDED_WIDGET_REMOTES");
                // The JSON is parsed only to find the target widget id; the raw string is
                // forwarded unchanged in the bundle under the key it arrived with.
                int widgetId = GsonUtils.getGson().fromJson(data, AddWidgetRemotesResult.class).getWidgetId();
                Bundle params = new Bundle();
                params.putString("DATA_GET_ADDED_WIDGET_REMOTES", data);
                updateRemoteViews(context, widgetId, params);
            }
            break;

            case "ACTION_SET_ADD_REMOTES_RESULT": {
                String data = intent.getStringExtra("DATA_SET_ADD_REMOTES_RESULT");
                int widgetId = GsonUtils.getGson().fromJson(data, AddWidgetRemotesResult.class).getWidgetId();
                Bundle params = new Bundle();
                params.putString("DATA_SET_ADD_REMOTES_RESULT", data);
                LogUtils.debug("BaseWidgetProvider","updateRemoteViews - widgetId:" + widgetId);
                updateRemoteViews(context, widgetId, params);
                LogUtils.debug("BaseWidgetProvider","updateRemoteViews end");
            }
            break;
            case "com.widget.color.changed": {
                String colorFlag = intent.getStringExtra("color_whole");
                LogUtils.debug("BaseWidgetProvider", "colorFlag = " + colorFlag);
                // A missing or empty flag is ignored; otherwise it is persisted and re-broadcast
                // as vhome_widget_refresh with the extra data_color.
                if (!TextUtils.isEmpty(colorFlag)) {
                    WidgetPrefs.setWidgetParam(context, "titleColorString", colorFlag);
                    Intent intentColor = new Intent("vhome_widget_refresh");
                    intentColor.putExtra("data_color", colorFlag);
                    context.sendBroadcast(intentColor);
                }
            }
            break;
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE: {
                LogUtils.debug("BaseWidgetProvider","APP_WIDGET_UPDATE");
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("widget_change_type")) {
                    int type = bundle.getInt("widget_change_type");
                    // Type 3 carries a map from old to new widget id. The loop keeps only the last
                    // entry, and with an empty map both ids stay -1.
                    if (type == 3) {
                        int oldWidgetId = -1;
                        int newWidgetId = -1;
                        HashMap<Integer, Integer> widgetMap = (HashMap<Integer, Integer>) bundle.getSerializable("widget_id");
                        for (Map.Entry<Integer, Integer> entry : widgetMap.entrySet()) {
                            oldWidgetId = entry.getKey();
                            newWidgetId = entry.getValue();
                        }
                        LogUtils.debug("BaseWidgetProvider","onReceive APP_WIDGET_UPDATE oldWidgetId:" + oldWidgetId + " newWidgetId:" + newWidgetId);
                        LogUtils.debug("BaseWidgetProvider","[changeAppWidgetId] oldWidgetId = " + oldWidgetId + ", newWidgetId = " + newWidgetId);
                        // Prefers a view cached under the new id, then one under the old id; with
                        // neither, nothing is pushed. The ids are stored with putLong although
                        // they are ints.
                        if (remoteViewsCache.containsKey(newWidgetId)) {
                            remoteViews = remoteViewsCache.get(newWidgetId);
                        } else if (remoteViewsCache.containsKey(oldWidgetId)) {
                            remoteViews = remoteViewsCache.get(oldWidgetId);
                        } else {
                            remoteViews = null;
                        }
                        if (remoteViews != null) {
                            Bundle params = new Bundle();
                            params.putLong("OLD_WIDGET_ID", oldWidgetId);
                            params.putLong("NEW_WIDGET_ID", newWidgetId);
                            remoteViews.setBundle(R.id.remote_control_main, "setParams", params);
                            AppWidgetManager.getInstance(context).updateAppWidget(newWidgetId, remoteViews);
                        }
                    }
                }
            }
            break;
        }

    }

    /**
     * Takes the cached RemoteViews or inflates layoutId, adds a setParams call carrying params,
     * pushes the view to AppWidgetManager, then caches it under widgetId. Every path in this class
     * that updates a widget's data goes through here.
     */
    private RemoteViews updateRemoteViews(Context context, int widgetId, Bundle params) {
        RemoteViews remoteViews;
        LogUtils.debug("BaseWidgetProvider","[updateRemoteViews] widgetId:" + widgetId);
        if (remoteViewsCache.containsKey(widgetId)) {
            remoteViews = remoteViewsCache.get(widgetId);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        }

        remoteViews.setBundle(R.id.remote_control_main, "setParams", params);
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews);
        remoteViewsCache.put(widgetId, remoteViews);
        return remoteViews;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtils.debug("BaseWidgetProvider","onUpdate appWidgetIds=" + IntArrayUtils.intArrayToString(appWidgetIds));
        // Ids are saved before any view is pushed; each widget gets a bundle holding only its own
        // appWidgetId.
        WidgetPrefs.saveWidgetIds(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            Bundle params = new Bundle();
            params.putInt("appWidgetId", appWidgetId);
            updateRemoteViews(context, appWidgetId, params);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        LogUtils.debug("BaseWidgetProvider","onAppWidgetOptionsChanged appWidgetId=" + appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogUtils.debug("BaseWidgetProvider","onDeleted appWidgetIds=" + IntArrayUtils.intArrayToString(appWidgetIds));
        // For each deleted id, prefs are removed, a delete_atomic_action intent with the id as a
        // long atomic_id goes to the atomic service, and the cached view is dropped so a reused id
        // starts from a fresh layout.
        WidgetPrefs.deleteWidgetPrefs(context, appWidgetIds);
        for (int widgetId:appWidgetIds) {
            // notify that the widget's atomic entry was deleted
            LogUtils.debug("IntentUtils", "notifyWidgetDeleted, widgetId:" + widgetId);
            Intent intent = IntentUtils.getAtomicServiceIntent();
            intent.setAction("delete_atomic_action");
            intent.putExtra("atomic_id", (long) widgetId);
            IntentUtils.startServiceSafely(context, intent);
            remoteViewsCache.remove(widgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        LogUtils.debug("BaseWidgetProvider","onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.debug("BaseWidgetProvider","onDisabled");
        // Runs when this provider's last widget is removed; it clears all prefs and the whole
        // shared cache, including entries written by other subclasses.
        WidgetPrefs.clearAll(context);
        remoteViewsCache.clear();
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        LogUtils.debug("BaseWidgetProvider","onRestored oldWidgetIds=" + IntArrayUtils.intArrayToString(oldWidgetIds)
        + "->newWidgetIds=" + IntArrayUtils.intArrayToString(newWidgetIds));
    }
}
