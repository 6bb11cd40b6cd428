/*
 * Reads version codes from the package manager and uses them as an install check, with -1 standing
 * for a package that cannot be looked up.
 */
package com.vivo.widget.iot.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述：工具类，用于获取package信息
 */
public final class PackageUtils {

    /**
     * 判断包名对应的应用是否已安装
     *
     * @param context Context
     * @param pkgName 包名
     *
     * @return true：已安装 false：未安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Any lookup failure counts as not installed, including a null context.
        return getAppVersionCode(context, pkgName) != -1;
    }

    /**
     * 获取当前版本号
     *
     * @param context Context
     *
     * @return 版本号
     */
    public static int getCurrentVersionCode(Context context) {
        // Returns -1 only when this app's own package info cannot be read.
        return getAppVersionCode(context, context.getPackageName());
    }

    /**
     * 获取指定包名的版本号
     *
     * @param context Context
     * @param pkgName 包名
     *
     * @return 版本号
     */
    private static int getAppVersionCode(Context context, String pkgName) {
        // -1 is the sentinel for a null context, a missing package manager or an unknown package;
        // an installed app's real code is returned as is.
        int versionCode = -1;
        if (context == null) {
            return versionCode;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return versionCode;
        }

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtils.error("PackageUtils", "getAppVersionCode, e:" + ex);
        }

        if (pkgInfo != null) {
            versionCode = pkgInfo.versionCode;
        }

        return versionCode;
    }
}
