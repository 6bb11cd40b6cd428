/*
 * Answers whether the active network is available or connected, both through the
 * ConnectivityManager's active NetworkInfo. A null context, a missing manager or no active network
 * all make both answers false.
 */
package com.vivo.widget.iot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络状态工具类
 */
public final class NetworkUtils {

    /**
     * 当前网络是否可用
     *
     * @param context Context
     *
     * @return true：可用 false：不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Available only means a connection is possible; isNetworkConnected is the stricter check
        // for a link that is actually established.
        return info != null && info.isAvailable();
    }

    /**
     * 当前网络是否已连接
     *
     * @param context Context
     *
     * @return true：已连接 false：未连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Returns null instead of throwing, so both public checks need only a single null test to
     * cover a null context, a missing service and no active network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
