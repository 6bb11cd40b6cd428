/*
 * Shows short toasts through one shared Toast, moving to the main thread when called from
 * elsewhere and reusing the toast for repeated messages.
 */
package com.vivo.widget.iot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 描述：toast展示工具类
 */
public final class ToastUtils {

    /**
     * 上个提示的toast
     */
    private static Toast toast;
    /**
     * Text and elapsed-realtime time of the last call; together they decide whether the shared
     * toast is reshown or given new text.
     */
    private static String lastMessage;
    private static long lastShowTime;
    private static Toast previousToast;

    /**
     * 显示toast文案
     *
     * @param context 上下文
     * @param message 文案内容
     */
    public static void showToast(Context context, String message) {
        Looper looper = context.getMainLooper();
        long mainThreadId = looper.getThread().getId();
        long currentThreadId = Thread.currentThread().getId();
        // A call from another thread is posted to the main looper and runs later; a call on the
        // main thread shows at once.
        if (mainThreadId != currentThreadId) {
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    showToastNow(context, message);
                }
            });
        } else {
            showToastNow(context, message);
        }
    }

    /**
     * 立即开始显示Toast
     *
     * @param context 上下文
     * @param message 文案内容
     */
    private static void showToastNow(Context context, String message) {
        long now = SystemClock.elapsedRealtime();
        if (toast == null) {
            // The toast is created from the first context passed and kept for every later message.
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
            lastMessage = message;
        } else {
            if (TextUtils.equals(message, lastMessage)) {
                long diff = now - lastShowTime;
                // A repeat of the same text is reshown only when the clock has moved since the
                // last call, so a repeat within the same millisecond is dropped.
                if (diff > 0) {
                    toast.show();
                }
            } else {
                toast.setText(message);
                toast.show();
                lastMessage = message;
            }
        }
        lastShowTime = now;
    }
}
