package com.vivo.widget.iot.utils;

import vivo.util.VLog;

/**
 * 描述：打印日志统一管理
 */
public final class LogUtils {
    /**
     * Prefixed to every tag, so "AnimUtils" logs as "IotWidget_AnimUtils" and all output shares
     * one filterable prefix.
     */
    private static final String LOG_TAG = "IotWidget_";

    /**
     * 打印log：verbose
     *
     * @param tag 公用tag
     * @param msg 要打印的log
     */
    public static void verbose(String tag, String msg) {
        VLog.v(LOG_TAG + tag, msg);
    }

    /**
     * 打印log：debug
     *
     * @param tag 公用tag
     * @param msg 要打印的log
     */
    public static void debug(String tag, String msg) {
        VLog.d(LOG_TAG + tag, msg);
    }

    /**
     * 打印log：info
     *
     * @param tag 公用tag
     * @param msg 要打印的log
     */
    public static void info(String tag, String msg) {
        VLog.i(LOG_TAG + tag, msg);
    }

    /**
     * 打印log：warn
     *
     * @param tag 公用tag
     * @param msg 要打印的log
     */
    public static void warn(String tag, String msg) {
        VLog.w(LOG_TAG + tag, msg);
    }

    /**
     * 打印log：error
     *
     * @param tag 公用tag
     * @param msg 要打印的log
     */
    public static void error(String tag, String msg) {
        VLog.e(LOG_TAG + tag, msg);
    }

    /**
     * 打印log：error
     *
     * @param tag 公用tag
     * @param msg 要打印的log
     * @param throwable Throwable对象
     */
    public static void errorWithThrowable(String tag, String msg,
                                          Throwable throwable) {
        // The throwable is passed on so its stack trace is logged with the message.
        VLog.e(LOG_TAG + tag, msg, throwable);
    }
}
