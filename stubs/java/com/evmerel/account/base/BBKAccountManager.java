/*
 * Stand-in for the phone account app's SDK (com.evmerel.account.base.BBKAccountManager), a
 * sign-in service that is not rebuilt here. It reports signed out until accountLogin is called,
 * which signs the user in at once and keeps that in the app's own preferences.
 */
package com.evmerel.account.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class BBKAccountManager {

    private static final String PREFS = "account_stand_in";
    private static final String KEY_LOGIN = "login";

    private final SharedPreferences prefs;

    private BBKAccountManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static BBKAccountManager getInstance(Context context) {
        return new BBKAccountManager(context);
    }

    public boolean isLogin() {
        return prefs.getBoolean(KEY_LOGIN, false);
    }

    public void accountLogin(String pkgName, String fromDetail, String fromType, Activity activity) {
        prefs.edit().putBoolean(KEY_LOGIN, true).commit();
    }
}
