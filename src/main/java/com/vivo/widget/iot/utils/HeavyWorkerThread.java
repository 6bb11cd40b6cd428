/*
 * Runs background tasks one after another on a single shared looper thread. The thread is started
 * inside the constructor, so the handler can be bound to its looper, and both post and execute
 * hand each task to that handler in submission order.
 */
package com.vivo.widget.iot.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * 描述：共用的后台工作线程，耗时任务按提交顺序在此执行
 */
public final class HeavyWorkerThread extends HandlerThread implements Executor {

    /**
     * Created eagerly when the class loads, so the thread is running before the first task
     * arrives.
     */
    public static final HeavyWorkerThread INSTANCE = new HeavyWorkerThread();

    private final Handler handler;

    private HeavyWorkerThread() {
        super("HeavyWorkerThread");
        // start must come before getLooper, which waits until the thread has made its looper;
        // without start, getLooper returns null and the Handler cannot be built.
        start();
        handler = new Handler(getLooper());
    }

    /**
     * 提交任务到工作线程
     *
     * @param runnable 任务
     */
    public static void post(Runnable runnable) {
        INSTANCE.execute(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
