/*
 * Checks whether an installed package declares the boolean application meta-data flag
 * vhome.iot.support.widget, reading it through the package manager.
 */
package com.vivo.widget.iot.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppUtils {
    private static int initialValue = 0;
    private static int defaultValue = 1;

    public static boolean hasIotWidgetSupport(Context context, String pkgName) {
        Bundle bundle = getAppMetaData(context, pkgName);
        if (bundle != null) {
            // A missing key reads as false, so only an explicit true counts as support.
            return bundle.getBoolean("vhome.iot.support.widget");
        }
        return false;
    }

    private static Bundle getAppMetaData(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Bundle metaData;
        try {
            metaData = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtils.error("AppUtils",
                    "getMetaData, getApplicationInfo ex:" + ex);
            // Null is also returned when the package exists but declares no meta-data, and both
            // cases make the support check false.
            metaData = null;
        }
        return metaData;
    }
}
