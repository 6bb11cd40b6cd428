/*
 * Joins an ordered list of shortcuts into one JSON string, such as {"shortcut":"[{...}]"}, in
 * which the array is stored as a nested string.
 */
package com.evmerel.widget.common.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WidgetDeepShortcutsUtils {
    /**
     * 将有序的快捷方式集合组装成字符串
     *
     * @param shortcuts 快捷方式集合
     * @return "{"shortcut":"[...]"}"，集合为null、为空或出错时返回null
     */
    public static String buildDeepShortcut(List<WidgetDeepShortcutInfo> shortcuts) {
        String shortcutsStr = null;
        if (shortcuts != null) {
            try {
                JSONArray shortcutsJson = new JSONArray();
                // A null element in the list throws here; the catch below logs it and the method
                // returns null.
                for (WidgetDeepShortcutInfo shortcut : shortcuts) {
                    shortcutsJson.put(shortcut.convertJson());
                }
                // An empty list leaves the array empty, so null is returned instead of an object
                // holding an empty array.
                if (shortcutsJson.length() > 0) {
                    JSONObject extraJson = new JSONObject();
                    // The array is stored in its string form, so readers must parse the outer
                    // object and then parse this value again.
                    extraJson.put("shortcut", shortcutsJson.toString());
                    shortcutsStr = extraJson.toString();
                }
            } catch (Exception e) {
                VivoLog.d("WidgetDeepShortcutsUtils", "buildDeepShortcut error " + e.getMessage(), e);
            }
        }
        return shortcutsStr;
    }
}
