/*
 * Schedules work on the main looper, either now, after the current task, or after a delay.
 */
package com.orange.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class RunnableHandler {
    /**
     * 已在主线程时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        // myLooper is null on a thread without a looper, so such threads always post.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            runOnMainQueue(runnable);
        }
    }

    /**
     * 总是投递到主线程队列，在当前任务之后执行
     */
    public static void runOnMainQueue(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
