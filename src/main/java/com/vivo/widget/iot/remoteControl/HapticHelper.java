/*
 * Plays context-click haptics only while a stored switch is on; loadSettings copies that
 * preference into a static flag that performHaptic checks.
 */
package com.vivo.widget.iot.remoteControl;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

public final class HapticHelper {

    private static boolean hapticEnabled = true;

    public static void loadSettings(Context context) {
        // A missing key reads as true, so haptics stay on until the preference is written.
        hapticEnabled = WidgetPrefs.getBooleanParam(context, "key_haptic_feedback");
    }

    public static void performHaptic(View view) {
        if (!hapticEnabled || view == null) {
            return;
        }
        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
