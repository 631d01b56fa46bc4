/*
 * Starts crash reporting with the app id from resources and passes the debug flag through.
 */
package com.orange.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtil {
    /**
     * 使用字符串资源bugly_appid启动崩溃上报，为空时不启动
     */
    public static void startBugly(Context context, boolean debug) {
        String appId = ResourceUtil.findStringByName("bugly_appid");
        // A missing resource and an empty one both read as "" here, so either case skips the
        // start.
        if (TextUtils.isEmpty(appId)) {
            LogUtils.e("bugly_appid为空，未启动崩溃上报");
            return;
        }
        CrashReport.initCrashReport(context, appId, debug);
    }
}
