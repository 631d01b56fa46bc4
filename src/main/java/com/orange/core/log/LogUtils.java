/*
 * Logs under one tag: v writes only when LogController's debug switch is on, and e always writes.
 */
package com.orange.core.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "gamelog";

    /**
     * 仅在调试模式下输出
     */
    public static void v(String msg) {
        if (LogController.getInstance().isEnableDebug()) {
            Log.v(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
