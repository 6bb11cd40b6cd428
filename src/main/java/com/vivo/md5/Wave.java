/*
 * Produces request signatures from parameter values using a native library that is loaded once
 * when the class initializes. Callers pass either a URL, whose query values are extracted, or a
 * list of values. Both paths sort the values lexicographically, put ":" before each one, join
 * them, pass the joined string to the native routine, and return "2|" plus its numeric result,
 * URL-encoded. The URL path URL-decodes each value before joining; the list path uses the values
 * as given. If the library failed to load, the native step yields -1.
 */
package com.vivo.md5;

import android.content.Context;

import com.vivo.widget.iot.utils.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class Wave {
    /**
     * Set once by the static initializer; computeWave checks it so a failed load gives -1 instead
     * of an UnsatisfiedLinkError from the native call.
     */
    public static boolean loaded;

    private static native long waveStringNet(Context context, String source);

    static {
        // Catching Throwable also covers UnsatisfiedLinkError from loadLibrary, so class
        // initialization does not fail and signing falls back to the -1 result.
        try {
            System.loadLibrary("vivo_account_wave");
            loaded = true;
            LogUtils.debug("loadvivo_account_wave", "load success");
        }
        catch (Throwable e) {
            LogUtils.errorWithThrowable("loadvivo_account_wave", "", e);
            loaded = false;
        }
    }

    /**
     * With the library missing, the signature before encoding reads "2|-1".
     */
    private static long computeWave(Context context, String source) {
        if (!loaded) {
            return -1L;
        }
        return waveStringNet(context, source);
    }

    /**
     * Sorts the caller's list in place and signs it with URL decoding; an empty list returns ""
     * without calling native code.
     */
    private static String signSortedList(Context context, ArrayList<String> sortedString) {
        String signReturn = "";
        if (sortedString.size() > 0) {
            Collections.sort(sortedString);
            String[] input = new String[sortedString.size()];
            for (int i = 0; i < sortedString.size(); i++) {
                input[i] = sortedString.get(i);
            }
            signReturn = signArray(context, input);
        }
        return signReturn;
    }

    public static String signUrl(Context context, String url) {
        ArrayList<String> sortedString = new ArrayList<>();
        if (url.contains("?")) {
            url = url.split("\\?")[1];
        }
        String[] paramsArray = url.split("&");
        for (int i = 0; i < paramsArray.length; i++) {
            // Only values are collected and keys are dropped; "a=" or "a" splits to one element
            // and is skipped. For "b=2&a=1" the values ["2","1"] are later joined as ":1:2".
            String[] keyValue = paramsArray[i].split("=");
            if (keyValue.length > 1) {
                if (keyValue[1] == null) {
                    keyValue[1] = "";
                }
                sortedString.add(keyValue[1]);
            }
        }
        return signSortedList(context, sortedString);
    }

    /**
     * Public counterpart of signSortedList that also sorts the caller's list in place, but signs
     * the values without URL decoding; an empty list returns "".
     */
    public static String signParams(Context context, ArrayList<String> sortedString) {
        String signReturn = "";
        if (sortedString.size() > 0) {
            Collections.sort(sortedString);
            String[] input = new String[sortedString.size()];
            for (int i = 0; i < sortedString.size(); i++) {
                input[i] = sortedString.get(i);
            }
            signReturn = signArrayRaw(context, input);
        }
        return signReturn;
    }

    /**
     * Decodes each value and prefixes it with ":", so ["a%20c","b"] becomes ":a c:b", then encodes
     * "2|" plus the native result as "2%7C" followed by the number. Any exception, such as a
     * malformed percent escape, makes it return "".
     */
    private static String signArray(Context context, Object[] unsortedValues) {
        try {
            String[] sortedValues = toStringArray(unsortedValues);
            StringBuffer sb = new StringBuffer();
            for (String val : sortedValues) {
                if (val == null) {
                    val = "";
                }
                sb.append(":");
                sb.append(URLDecoder.decode(val, "utf-8"));
            }
            return URLEncoder.encode("2|" + computeWave(context, sb.toString()), "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same as signArray except values are appended undecoded, so ["a%20c","b"] becomes ":a%20c:b".
     */
    private static String signArrayRaw(Context context, Object[] unsortedValues) {
        try {
            String[] sortedValues = toStringArray(unsortedValues);
            StringBuffer sb = new StringBuffer();
            for (String val : sortedValues) {
                if (val == null) {
                    val = "";
                }
                sb.append(":");
                sb.append(val);
            }
            return URLEncoder.encode("2|" + computeWave(context, sb.toString()), "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Uses toString on each element and maps null to "".
     */
    private static String[] toStringArray(Object[] array) {
        String[] results = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            Object value = array[i];
            if (value == null) {
                value = "";
            }
            results[i] = value.toString();
        }
        return results;
    }
}
