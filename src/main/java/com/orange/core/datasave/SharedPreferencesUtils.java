/*
 * Small static wrapper over one private SharedPreferences file, looked up through the application
 * context on every call.
 */
package com.orange.core.datasave;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.core.utils.ContextUtil;

/**
 * SDK的本地存储，全部保存在同一个文件中
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "orange_sdk";

    private static SharedPreferences preferences() {
        return ContextUtil.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", so an unset value and a stored empty string look the same.
        return preferences().getString(key, "");
    }

    public static void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
