/*
 * Wraps one private preferences file that all widgets share. String values are written and read by
 * key, each widget's entry is removed by id, and the list of widget ids is stored as one
 * comma-joined string. Every call opens the file again from the given context. Writes use apply,
 * so they are queued rather than finished when the call returns.
 */
package com.vivo.widget.iot.remoteControl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.widget.iot.WidgetKeys;
import com.vivo.widget.iot.utils.LogUtils;

public final class WidgetPrefs {

  public static String TAG = "DataManager";

  /**
   * Removes every key in the file, including each widget's stored JSON.
   */
  public static void clearAll(Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    if (editor != null) {
      editor.clear().apply();
    }
  }

  public static void setWidgetParam(Context context, String key, String value) {
    SharedPreferences preferences =
        context.getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    if (editor != null) {
      editor.putString(key, value).apply();
      // Logs only whether the value is empty, not the value itself.
      LogUtils.debug(TAG, "setWidgetParam key= " + key + " value is null? " + TextUtils.isEmpty(value));
    }
  }

  public static void saveWidgetIds(Context context, int[] ids) {
    if (context == null || ids == null) {
      return;
    }
    // The string starts from the first id, so {3, 7, 12} is stored as "3,7,12" under
    // ALL_WIDGET_IDS.
    StringBuilder builder = new StringBuilder(String.valueOf(ids[0]));
    for (int i = 1; i < ids.length; i++) {
      builder.append(",").append(ids[i]);
    }
    WidgetPrefs.setWidgetParam(context, "ALL_WIDGET_IDS", builder.toString());
  }

  public static String getWidgetParam(Context context, String key) {
    SharedPreferences preferences =
        context.getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE);
    // A missing key yields an empty string, never null.
    String value = preferences.getString(key, "");
    LogUtils.debug(TAG, "getWidgetParam key= " + key + ", value is null? " + TextUtils.isEmpty(value));
    return value;
  }

  public static boolean getBooleanParam(Context context, String key) {
    SharedPreferences preferences =
        context.getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE);
    return preferences.getBoolean(key, true);
  }

  public static void deleteWidgetPrefs(Context context, int[] ids) {
    if (ids == null) {
      return;
    }
    SharedPreferences preferences =
        context.getSharedPreferences("com.vivo.widget.vhome", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    if (editor != null) {
      for (int id : ids) {
        // Each id's entry sits under the key WidgetKeys.getWidgetKey builds, which is the same key
        // WidgetViewManager reads and writes.
        editor.remove(WidgetKeys.getWidgetKey(id));
      }
      editor.apply();
    }
    LogUtils.debug(TAG, "deleteSharedPref");
  }
}
