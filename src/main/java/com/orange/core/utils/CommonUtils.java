/*
 * Small static helpers: open a URL in a browser, log missing channel resources, and turn null
 * strings or numbers into text.
 */
package com.orange.core.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;

public class CommonUtils {
    public static void openURLWithBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Started from the current activity, so the intent needs no new-task flag.
        ContextUtil.getCurrentActivity().startActivity(intent);
    }

    /**
     * 检查渠道需要的字符串资源，缺失或为空时输出错误日志
     */
    public static void checkChannelResources(String... names) {
        for (String name : names) {
            if (TextUtils.isEmpty(ResourceUtil.findStringByName(name))) {
                LogUtils.e("渠道资源缺失：" + name);
            }
        }
    }

    public static String readString(String value) {
        return value == null ? "" : value;
    }

    public static String readNumber(Number value) {
        // Null gives "0"; otherwise String.valueOf is used, so 3.5 gives 3.5 and 7L gives 7.
        return value == null ? "0" : String.valueOf(value);
    }
}
