/*
 * Caps text sizes according to the system font level. The current level comes from matching the
 * configuration's font scale against a per-level scale table. That table is read once from a
 * system property through reflection, or taken from a built-in seven-step table, and cached in a
 * static field. When the level is above the requested limit, each view's pixel size is divided by
 * the current level's factor and multiplied by the limit level's factor.
 */
package com.vivo.widget.iot.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

public final class FontSizeUtils {
    private static float[] fontScaleTable = null;
    public static int fontLevel4 = 4;
    public static int fontLevel5 = 5;
    public static int fontLevel6 = 6;
    public static int fontLevel7 = 7;

    /**
     * A null view returns false without reading the font level.
     */
    public static boolean limitFontSize(Context context, TextView tv, int levelLimit) {
        if (tv != null) {
            List<TextView> list = new ArrayList<>();
            list.add(tv);
            return limitFontSizes(context, list, levelLimit);
        }
        return false;
    }

    /**
     * TextView font adaptor, if sys font level > level limit, limit the font size of tv by level limit
     */
    public static boolean limitFontSizes(Context context, List<TextView> tvList, int levelLimit) {
        try {
            int currentFontLevel = 3;
            float fontScale = context.getResources().getConfiguration().fontScale;
            float[] fontScaleTable = getFontScaleTable();
            // Levels are 1-based. The first entry the scale does not exceed, with 0.001 slack for
            // float error, gives the level, so the table must be ascending. A scale beyond every
            // entry keeps level 3.
            for (int i = 0; i < fontScaleTable.length; i++) {
                if (fontScale < fontScaleTable[i] + 0.001f) {
                    currentFontLevel = i + 1;
                    break;
                }
            }

            //if current system font level is larger than the level limit
            //AND system font level is within the table range, start limit font size
            if (levelLimit > 0 && currentFontLevel > levelLimit
                    && currentFontLevel > 0 && currentFontLevel <= fontScaleTable.length) {

                for (TextView tv : tvList) {
                    // With the built-in table, scale 1.25 is level 5; with limit 4, a 50 px text
                    // becomes 50 / 1.25 * 1.12 = 44.8 px. The current size is the base, so calling
                    // again on the same view scales it again.
                    float scale = tv.getTextSize() / fontScaleTable[currentFontLevel - 1]
                            * fontScaleTable[levelLimit - 1];
                    VLog.d("FontSizeUtils", "need limt font size, current sys level="
                            + currentFontLevel
                            + ", limit level="
                            + levelLimit + ", current size="
                            + tv.getTextSize() + ", limit size=" + scale);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
                }
                // A levelLimit beyond the table length throws on the first lookup, before any view
                // changes, and ends in the catch, which returns false.
                return true;
            }
        } catch (Exception e) {
            VLog.e("FontSizeUtils", "resetFontsizeIfneeded error=" + e.getMessage());
        }
        return false;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            VLog.e("FontSizeUtils", "getSystemProperties exception, e = " + e.getMessage());
        }
        return null;
    }

    /**
     * get the map table of font scale at each font level
     */
    private static float[] getFontScaleTable() {
        if (fontScaleTable != null) {
            return fontScaleTable;
        }
        try {
            String fontScaleConfig = getSystemProperty("persist.vivo.font_size_level");
            VLog.d("FontSizeUtils", "getSysLevel: " + fontScaleConfig);
            if (fontScaleConfig != null) {
                String[] scalesString = fontScaleConfig.split(";");
                fontScaleTable = new float[scalesString.length];
                for (int i = 0; i < scalesString.length; i++) {
                    fontScaleTable[i] = Float.parseFloat(scalesString[i]);
                }
                return fontScaleTable;
            }
        } catch (Exception e) {
            VLog.e("FontSizeUtils", "getSysLevel error=" + e.getMessage());
        }
        // Reached when the property is null or any entry fails to parse; a partly filled array is
        // replaced by this default.
        fontScaleTable = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return fontScaleTable;
    }

}
