/*
 * Keeps a device identifier in preferences. initOaid creates a random UUID the first time and
 * reports the stored value to the callback, and getOaid reads it for request bodies.
 */
package com.orange.core.oaid;

import android.text.TextUtils;

import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.utils.RunnableHandler;

import java.util.UUID;

/**
 * 设备标识。本设备没有OAID服务，因此首次生成一个标识并保存，之后一直使用它
 */
public class OaidHelper {
    private static final String KEY_OAID = "oaid";

    /**
     * 请求参数使用的设备标识，未初始化时为""
     */
    public static String getOaid() {
        return SharedPreferencesUtils.getString(KEY_OAID);
    }

    public void initOaid(final OaidCallback callback) {
        if (TextUtils.isEmpty(getOaid())) {
            SharedPreferencesUtils.setString(KEY_OAID, UUID.randomUUID().toString());
        }
        final String oaid = getOaid();
        // Always posted, so the callback runs after the current main-thread task even when
        // initOaid is called on the main thread.
        RunnableHandler.runOnMainQueue(new Runnable() {
            @Override
            public void run() {
                callback.deviceResult(oaid, "");
            }
        });
    }
}
