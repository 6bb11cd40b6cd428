/*
 * Wraps an account SDK manager behind two static helpers: one reports whether an account is signed
 * in, the other starts the sign-in flow from an Activity. Both build the SDK manager from the
 * given context on every call, so these helpers keep no state of their own.
 */
package com.vivo.widget.iot.account;

import android.app.Activity;
import android.content.Context;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.widget.iot.utils.LogUtils;

/**
 * @Desc 账号相关
 */
public class VivoAccountManager {

    /**
     * Held volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static VivoAccountManager mInstance;

    public static VivoAccountManager getInstance() {
        if (mInstance == null) {
            synchronized (VivoAccountManager.class) {
                if (mInstance == null) {
                    mInstance = new VivoAccountManager();
                }
            }
        }

        return mInstance;
    }

    private VivoAccountManager() {
    }

    /**
     * 账号是否登录
     */
    public static boolean isLogin(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            LogUtils.error("VivoAccountManager", "[isLogin] context or " +
                    "application context is null, return false");
            return false;
        }
        return BBKAccountManager.getInstance(context).isLogin();
    }

    /**
     * 拉起账号登录
     */
    public static void login(Activity context) {
        LogUtils.info("VivoAccountManager", "toAccountLogin");
        // The Activity itself must be non-null, because only its application context is checked
        // here.
        if (context.getApplicationContext() == null) {
            LogUtils.error("VivoAccountManager", "[toAccountLogin] activity or application context is null, return");
            return;
        }
        BBKAccountManager.getInstance(context).accountLogin(
                "com.vivo.widget.vhome", "vhome_widget", "1", context);
    }

}
