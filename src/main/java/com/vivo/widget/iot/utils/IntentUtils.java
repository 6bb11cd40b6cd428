/*
 * Launches pages and services of the VHOME_PKG_NAME package for the widget. Page jumps pass the
 * same gates: the package must be installed and declare widget support, or its app-store detail
 * page opens instead, and the account must be logged in, or the login page opens. Every activity
 * launch goes through startActivityCommon. After release R it sets the explicit component if one
 * is given, clears the task and starts on the default display with no custom transition; on older
 * releases it starts the intent directly and catches any exception. Service starts are queued on
 * HeavyWorkerThread.INSTANCE and run after the call returns.
 */
package com.vivo.widget.iot.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import com.vivo.widget.iot.R;
import com.vivo.widget.iot.account.AccountJumpActivity;
import com.vivo.widget.iot.account.VivoAccountManager;
import com.vivo.widget.iot.remoteControl.model.WidgetReportData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：intent工具类，负责拉起页面以及服务
 */
public final class IntentUtils {

    private static final String TAG = "IntentUtils";

    private static final String VHOME_PKG_NAME = "com.vivo.vhome";

    /**
     * Package and class of the device page, which gotoAddWidgetRemotePage starts explicitly on
     * releases after R.
     */
    private static final String ACTION_DEVICE_ATOMIC_PKG_NAME =
            "com.vivo.vhome";
    private static final String ACTION_DEVICE_ATOMIC_CLS_NAME =
            "com.vivo.vhome.atomic.AtomicDeviceManageActivity";

    /**
     * 调用Vhome的action
     */
    private static final String ACTION_VHOME_INNER_JUMP
            = "vivo.intent.action.VHOME_INNER_JUMP";
    private static final String ACTION_VHOME_ATOMIC_DEVICE
            = "com.vivo.vhome.ACTION_DEVICE_ATOMIC";
    private static final String ACTION_VHOME_JUMP
            = "com.vivo.vhome.ACTION_MAIN";

    /**
     * Each failed gate returns false after sending the user elsewhere: no network shows a toast, a
     * missing or unsupported package opens its store page, and no login opens the login page.
     * Returns true only when the final start call did not throw.
     */
    public static boolean gotoAddWidgetRemotePage(Context context, int appWidgetId) {
        LogUtils.debug(TAG, "gotoVhomeAddWidgetRemotePage");
        if (context == null) {
            LogUtils.error(TAG,
                    "[gotoVhomeAddWidgetRemotePage] context is null, return");
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context,
                    context.getString(R.string.network_not_connected));
            return false;
        }

        // check if vhome installed
        boolean vhomeInstalled = PackageUtils
                .isPackageInstalled(context, VHOME_PKG_NAME);
        if (!vhomeInstalled) {
            jumpToAppStore(context, VHOME_PKG_NAME);
            return false;
        }

        // check if vhome has the feature
        boolean support = AppUtils.hasIotWidgetSupport(context, VHOME_PKG_NAME);
        if (!support) {
            LogUtils.error(TAG, "vhome not support iot widget yet");
            jumpToAppStore(context, VHOME_PKG_NAME);
            return false;
        }

        boolean isLogin = VivoAccountManager.isLogin(context);
        if (!isLogin) {
            LogUtils.warn(TAG, "account not login, go to login page");
            jumpToAccountLogin(context);
            return false;
        }

        // The device page reads its arguments from one JSON string in the value extra, here the
        // widget id and the reason add.
        Intent intent = new Intent(ACTION_VHOME_ATOMIC_DEVICE);
        JSONObject valueObject = new JSONObject();
        try {
            valueObject.put("appWidgetId", appWidgetId);
            valueObject.put("deviceId", null);
            valueObject.put("reason", "add");
        } catch (JSONException e) {
            LogUtils.error(TAG, "[gotoVhomeAddWidgetRemotePage], e " + e.getMessage());
        }

        intent.putExtra("value", valueObject.toString());
        // setFlags replaces any flags already on the intent; on releases after R,
        // makeLaunchOptions then adds CLEAR_TASK on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isStarted = startActivityCommon(context, intent,
                ACTION_DEVICE_ATOMIC_PKG_NAME,
                ACTION_DEVICE_ATOMIC_CLS_NAME);
        LogUtils.debug(TAG, "[gotoVhomeAddWidgetRemotePage] isStarted: " + isStarted);
        return isStarted;
    }

    /**
     * 启动页面共通方法
     *
     * @param context Context
     * @param intent 目标页面intent
     * @param componentPkg 目标页面包名
     * @param componentCls 目标页面类名
     *
     * @return true:启动成功 false:失败
     */
    private static boolean startActivityCommon(Context context,
                                               Intent intent,
                                               String componentPkg,
                                               String componentCls) {
        boolean isStarted = false;
        // VERSION_CODES.R is API 30, so the options path is taken from API 31 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            ActivityOptions options = makeLaunchOptions(context, intent,
                    componentPkg, componentCls);
            isStarted = startActivityWithOptions(context,
                    intent, options.toBundle());
        } else {
            // Older releases ignore componentPkg and componentCls, so the intent must resolve from
            // its own action or component.
            isStarted = startActivitySafely(context, intent);
        }
        LogUtils.debug(TAG, "[commonStartActivitySafely] action:" + intent.getAction()
                + ", isStarted: " + isStarted);
        return isStarted;
    }

    /**
     * 创建activity属性对象
     *
     * @param context Context
     * @param intent 目标页面intent
     * @param componentPkg 目标页面包名
     * @param componentCls 目标页面类名
     *
     * @return ActivityOptions对象
     */
    private static ActivityOptions makeLaunchOptions(Context context,
                                                     Intent intent,
                                                     String componentPkg,
                                                     String componentCls) {
        // These flags are added to the caller's intent itself, so the intent leaves this method
        // changed even though only the options are returned.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The component is set only when both names are non-empty; the other callers pass nulls
        // and rely on the intent as built.
        if (!TextUtils.isEmpty(componentPkg)
                && !TextUtils.isEmpty(componentCls)) {
            ComponentName componentName
                    = new ComponentName(componentPkg, componentCls);
            intent.setComponent(componentName);
        }
        // Zero enter and exit resources give a launch with no custom transition, and the display
        // id pins the activity to the default display.
        ActivityOptions options = ActivityOptions
                .makeCustomAnimation(context, 0, 0);
        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
        return options;
    }

    /**
     * 启动账号登录页
     *
     * @param context Context
     */
    public static void jumpToAccountLogin(Context context) {
        // The intent already names AccountJumpActivity, so no package or class is passed.
        Intent startIntent = new Intent(context, AccountJumpActivity.class);
        startActivityCommon(context, startIntent, null, null);
    }

    /**
     * 安全的进入页面
     *
     * @param context context for intent
     * @param intent 待启动intent
     *
     * @return true:启动成功 false:跳转失败
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return false;
        }

        // A non-Activity context has no task to launch into, so NEW_TASK is added; an Activity
        // context starts into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Any exception, for example when no activity matches, is logged and turned into false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            LogUtils.error(TAG, "[startActivitySafely] ex: " + ex.getMessage());
            return false;
        }
    }

    /**
     * 安全的进入页面
     *
     * @param context context for intent
     * @param intent 待启动intent
     * @param options 启动展示的Bundle
     *
     * @return true:启动成功 false:跳转失败
     */
    private static boolean startActivityWithOptions(Context context,
                                                    Intent intent,
                                                    Bundle options) {
        if (context == null) {
            return false;
        }

        // Same task rule as startActivitySafely, applied before the options bundle is passed
        // along.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent, options);
            return true;
        } catch (Exception ex) {
            LogUtils.error(TAG, "[startActivitySafely] ex: " + ex.getMessage());
            return false;
        }
    }

    /**
     * 跳转到vhome
     *
     * @param context Context
     */
    public static void jumpToVHome(Context context, String deviceUID) {
        // Same gates as gotoAddWidgetRemotePage, except that the network is not checked and
        // nothing is returned.
        if (!PackageUtils.isPackageInstalled(context, VHOME_PKG_NAME)) {
            LogUtils.warn(TAG, "vhome not install, jump to app store");
            jumpToAppStore(context, context.getPackageName());
            return;
        }

        // check if vhome has the feature
        boolean support = AppUtils.hasIotWidgetSupport(context, VHOME_PKG_NAME);
        if (!support) {
            LogUtils.error(TAG, "vhome not support iot widget yet");
            jumpToAppStore(context, VHOME_PKG_NAME);
            return;
        }

        if (!VivoAccountManager.isLogin(context)) {
            LogUtils.warn(TAG, "account not login, go to login page");
            jumpToAccountLogin(context);
            return;
        }

        Intent jumpIntent;
        LogUtils.debug(TAG, "jumpToVHome, deviceUID: " + deviceUID);
        // An empty or null deviceUID opens the main page through ACTION_VHOME_JUMP; otherwise
        // ACTION_VHOME_INNER_JUMP carries the id in device_uid to open that device.
        if (TextUtils.isEmpty(deviceUID)) {
            jumpIntent = new Intent(ACTION_VHOME_JUMP);
        } else {
            jumpIntent = new Intent(ACTION_VHOME_INNER_JUMP);
            // deviceUID不为空，跳转到该设备
            jumpIntent.putExtra("device_uid", deviceUID);
        }

        // Both kinds of jump carry the caller's package and the source value widget.
        jumpIntent.putExtra("callingPkg", context.getPackageName());
        jumpIntent.putExtra("iot_app_from", "widget");
        // 指定调用用户activity所属的task
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result only reaches the log, since this method has no return value.
        boolean isStart = startActivityCommon(context, jumpIntent, null, null);
        LogUtils.debug(TAG, "startActivitySafely isStarted:" + isStart);
    }

    /**
     * 打开对应包名的应用市场包详情页面
     *
     * @param context 用于打开页面
     * @param pkgName 包名
     */
    private static void jumpToAppStore(Context context, String pkgName) {
        Intent intent = new Intent();
        Uri uri = new Uri.Builder().scheme("market")
                .authority("details").appendQueryParameter("id",
                        pkgName).build();
        intent.setPackage("com.evmerel.appstore");
        // 指定调用用户activity所属的task
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        // A HashMap is Serializable, so the whole map travels as one extra named params.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "0");
        map.put("th_name", context.getPackageName());
        map.put("is_auto_down", "false");
        // The caller's own version code, or -1 if it cannot be read.
        map.put("th_version",
                Long.toString(PackageUtils.getCurrentVersionCode(context)));
        intent.putExtra("params", map);
        startActivityCommon(context, intent, null, null);
    }

    /**
     * 在工作线程中安全启动service
     *
     * @param context Context
     * @param intent intent
     */
    public static void startServiceSafely(final Context context,
                                          final Intent intent) {
        // Returns immediately. The null checks and startService run later on the worker, so
        // failures are only logged and never reported to the caller.
        HeavyWorkerThread.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                LogUtils.info(TAG, "startServiceSafely");
                if (context == null) {
                    LogUtils.error(TAG,
                            "[startServiceSafely] context=null");
                    return;
                }
                if (intent == null) {
                    LogUtils.error(TAG,
                            "[startServiceSafely] intent=null");
                    return;
                }
                try {
                    context.startService(intent);
                } catch (Exception ex) {
                    LogUtils.error(TAG,
                            "[startServiceSafely] ex:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * 获取vhome原子化服务intent
     *
     * @return intent
     */
    public static Intent getAtomicServiceIntent() {
        // An explicit component plus package makes the intent target that one service class.
        ComponentName atomicServiceComponentName =
                new ComponentName(VHOME_PKG_NAME,
                        "com.vivo.vhome.atomic.AtomicDeviceAidlService");
        Intent intent = new Intent();
        intent.setPackage(VHOME_PKG_NAME);
        intent.setComponent(atomicServiceComponentName);
        return intent;
    }

    /**
     * 上报远程原子化framework自定义事件
     *
     * @param context context
     * @param data framework上报所需数据
     *
     */
    public static void reportWidgetTraceEvent(Context context,
                                              WidgetReportData data) {
        Intent intent = getAtomicServiceIntent();
        intent.setAction("REPORT_TRACE_EVENT");
        // If serialization throws, the intent is still sent, only without the data extra.
        try {
            // Null fields come out as JSON null because the shared Gson serializes nulls.
            intent.putExtra("data", GsonUtils.getGson().toJson(data));
        } catch (Exception ex) {
            LogUtils.error(TAG, "reportWidgetTraceEvent, ex: " + ex);
        }
        startServiceSafely(context, intent);
    }
}
