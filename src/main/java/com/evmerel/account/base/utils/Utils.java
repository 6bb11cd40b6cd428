/*
 * Static helpers for an account SDK. They read the installed account package's version code or
 * meta-data through the PackageManager to decide which features it supports, describe the running
 * app and device, and wrap reflective calls into platform classes. Most feature checks call
 * getAccountVersion anew and compare it with a fixed threshold, so they all turn false together
 * when the package is missing. jsonEnclose turns nested Map and ArrayList values into org.json
 * objects. Only the device type is kept and reused across calls, in mDeviceType.
 */
package com.evmerel.account.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.vivo.log.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Holds the device type once getDeviceType has resolved it. It is never reset, so the first
     * answer lasts for the process.
     */
    private static String mDeviceType;

    /**
     * Converts recursively. A Map becomes a JSONObject whose values are converted in turn, an
     * ArrayList becomes a JSONArray, and anything else, null included, comes back unchanged. For
     * example, a map holding "a" -> [1, 2] yields {"a":[1,2]}.
     */
    public static Object jsonEnclose(Object obj) {
        try {
            if (obj instanceof Map) {
                // Each key is cast to String. A failed cast or a JSON error at any nesting level
                // lands in the catch below, so the whole call returns null rather than a partial
                // result.
                Iterator it = ((HashMap) obj).entrySet().iterator();
                JSONStringer jSONStringer = new JSONStringer().object();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    jSONStringer.key((String) entry.getKey()).value(jsonEnclose(entry.getValue()));
                }
                // The stringer's text is parsed back so the caller gets a queryable JSONObject,
                // not a string.
                return new JSONObject(new JSONTokener(jSONStringer.endObject().toString()));
            } else if (!(obj instanceof ArrayList)) {
                return obj;
            } else {
                ArrayList arrayList = (ArrayList) obj;
                JSONStringer array = new JSONStringer().array();
                for (int i = 0; i < arrayList.size(); i++) {
                    array.value(jsonEnclose(arrayList.get(i)));
                }
                return new JSONArray(new JSONTokener(array.endArray().toString()));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    /**
     * Returns the installed version code of the "com.evmerel.account" package, or -1 when it cannot be
     * read. Every version threshold below is therefore false when the package is absent.
     */
    public static int getAccountVersion() {
        try {
            int i = AccountBaseLib.getContext()
                    .getPackageManager()
                    .getPackageInfo("com.evmerel.account", 0).versionCode;
            LogUtils.d(TAG, "getAccountAPKVersion APK Version=" + i);
            return i;
        } catch (Exception e) {
            LogUtils.w(TAG, "have no account apk");
            return -1;
        }
    }

    /**
     * Same lookup as getAccountVersion but for the version name. An empty string, not null, marks
     * a missing package.
     */
    public static String getAccountVersionName() {
        try {
            String str = AccountBaseLib.getContext()
                    .getPackageManager()
                    .getPackageInfo("com.evmerel.account", 0).versionName;
            LogUtils.d(TAG, "getAccountAPKVersion APK VersionName=" + str);
            return str;
        } catch (Exception e) {
            LogUtils.w(TAG, "have no account apk");
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null when the app's own package info cannot be read; getAppVersionCode uses -1 for
     * the same case.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return -1;
        }
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * The version is re-read from the PackageManager on every check; nothing here caches it.
     */
    public static boolean isAccountAppSupportAIDL() {
        return getAccountVersion() >= 24;
    }

    public static boolean isAccountAppSupportJumpToStore() {
        return getAccountVersion() >= 6060;
    }

    public static boolean isAccountAppCommandAIDL() {
        return getAccountVersion() >= 5100;
    }

    /**
     * Uses the same 5000 threshold as isAccountAppSupportGlobal, so the two always agree.
     */
    public static boolean isAccountOverSeasupport() {
        return getAccountVersion() >= 5000;
    }

    public static boolean isAccountAppSupportGlobal() {
        return getAccountVersion() >= 5000;
    }

    public static boolean isAccountAppSupportCustomVerifyPasswordDialog() {
        return getAccountVersion() >= 4020;
    }

    public static boolean isAccountAppSupportAIDLAndUseNewToken() {
        // The token test runs first. When the token is empty, && short-circuits and the package
        // lookup is skipped.
        return isNotEmpty(AccountBase.getInstance().getvivotoken()) &&
                isAccountAppSupportAIDL();
    }

    public static boolean isAccountAppSupportLauncher() {
        return getAccountVersion() >= 5300;
    }

    /**
     * True only when the "com.evmerel.account.recovery" meta-data entry equals "1st" exactly. A
     * missing package, missing meta-data bundle or other value gives false, because exceptions are
     * caught.
     */
    public static boolean isAccountSupportAIDLVerifyPassword() {
        LogUtils.i(TAG, "isAccountSupportAIDLVerifyPassword");
        try {
            String accountLevel = AccountBaseLib.getContext()
                    .getPackageManager().getApplicationInfo("com.evmerel.account",
                            PackageManager.GET_META_DATA).metaData.getString("com.evmerel" +
                    ".account.recovery");
            LogUtils.i(TAG, "vivo account account_level :" + accountLevel);
            return "1st".equals(accountLevel);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Same meta-data key and "1st" rule as isAccountSupportAIDLVerifyPassword, but read from a
     * different package.
     */
    public static boolean isSetUpWizardSupportNewRecovery() {
        try {
            return "1st".equals(AccountBaseLib.getContext()
                    .getPackageManager().getApplicationInfo("com.vivo.daemonService",
                            PackageManager.GET_META_DATA).metaData.getString("com.evmerel" +
                    ".account.recovery"));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    public static boolean isVivoPhone() {
        // Needs both a matching manufacturer (either of two names, case ignored) and an installed
        // account package, since getAccountVersion gives -1 only when the lookup fails.
        return ("vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER) || "bbk".equalsIgnoreCase(android.os.Build
                .MANUFACTURER)) && getAccountVersion() >= 0;
    }


    /**
     * Null or empty input gives null. A leading "+" causes every "+" in the string to be removed,
     * e.g. "+86" -> "86". Text not starting with "+" is returned as is.
     */
    public static String getRegionPhoneCode(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str.startsWith("+") ? str.replace("+","") : str;
    }


    /**
     * Skips the put when the map is null or either string is null or empty, so the map never gains
     * empty keys or values.
     */
    public static void checkPut(HashMap<String, String> map, String str, String str2) {
        if (map != null && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            map.put(str, str2);
        }
    }

    private static boolean mIsImportSDK3;

    /**
     * Class.forName either returns the class or throws, so the result is true exactly when the
     * provider class loads. It is recomputed on every call, even though it is stored in
     * mIsImportSDK3.
     */
    public static boolean isImportSDK3() {
        try {
            mIsImportSDK3 = Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider")!= null;
        }catch (Exception e) {
            e.printStackTrace();
            mIsImportSDK3 = false;
        }
        return mIsImportSDK3;
    }

    private static final String BRAND_IQOO = "iqoo";

    /**
     * Case-insensitive substring test on the product series; a null or empty series gives false.
     */
    public static boolean isIqooBrand() {
            String productSeries = AccountSystemProperties.getInstance().getProductSeries();
            if (!TextUtils.isEmpty(productSeries)) {
                return productSeries.toLowerCase().contains(BRAND_IQOO);
            }
            return false;
    }

    public static boolean isAboveAndroidP() {
        // Strictly greater than P, so a device running P itself gets false.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            return true;
        }
        return false;
    }

    public static String getLanguage() {
        // Joins language and country with "_", e.g. "en_US". With no country set, the result ends
        // in "_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static boolean isSupportFillNicknameDialog() {
        return getAccountVersion() >= 6310;
    }

    public static String getProcessId() {
        int pid = android.os.Process.myPid();
        LogUtils.d(TAG, "PID is: " + pid);
        return String.valueOf(pid);
    }

    /**
     * Gives "package:pid", e.g. "com.example:1234", or an empty string when context is null.
     */
    public static String getPkgNameAndPID(Context context) {
        String pkgAndProcess = "";
        if (context != null) {
            pkgAndProcess = context.getPackageName() + ":" + getProcessId();
            LogUtils.d(TAG, "pkgAndProcess is: " + pkgAndProcess);
        }
        return pkgAndProcess;
    }

    public static String getDeviceType() {
        // Every path below leaves mDeviceType non-empty, so after the first completed call later
        // calls skip reflection.
        if (!TextUtils.isEmpty(mDeviceType)) {
            return mDeviceType;
        }
        try {
            // Calls a static getDeviceType through reflection. An empty answer or any failure,
            // such as a missing class or a non-String result, falls back to "phone".
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            Method method = cls.getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            mDeviceType = (String) method.invoke(null);
            if (TextUtils.isEmpty(mDeviceType)) {
                mDeviceType = "phone";
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "getDeviceType is not rom ");
            mDeviceType = "phone";
        }
        return mDeviceType;

    }

    public static boolean isPadDevice() {
        // Only the exact value "tablet" counts.
        if ("tablet".equals(getDeviceType())) {
            return true;
        }
        return false;
    }

    /**
     * Loads a platform class by name, gets its instance for this activity and invokes
     * cancelBreak(intent) on it. Any failure, including a null instance, is logged and swallowed.
     */
    public static void cancelBreak(Activity activity, Intent intent ) {
        try {
            {
                Class<?> cls = Class.forName("android.app.VivoActivitySplitterImpl");
                Method method = cls.getMethod("cancelBreak", Intent.class);
                method.invoke(getOrCreateInstance(cls, activity), intent);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelBreak error", e);
        }
    }

    /**
     * Invokes the static getOrCreateInstance(activity, true) on cls; returns null when the method
     * is missing or throws.
     */
    private static Object getOrCreateInstance(Class cls, Activity activity) {
        Object mPerf = null;
        try {
            Method method = cls.getMethod("getOrCreateInstance", Activity.class, boolean.class);
            mPerf = method.invoke(null, activity, true);
            LogUtils.d(TAG, "getOrCreateInstance(), mPerf:" + mPerf);
        } catch (Exception e) {
            LogUtils.e(TAG, "addVivoFlags error", e);
        }
        return mPerf;
    }

}
