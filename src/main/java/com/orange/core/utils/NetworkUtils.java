/*
 * A single helper that starts the system Wi-Fi settings activity from the caller's activity; no
 * result comes back.
 */
package com.orange.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class NetworkUtils {
    /**
     * 打开系统WiFi设置
     */
    public static void toWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
