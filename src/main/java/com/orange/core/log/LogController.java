/*
 * Decides whether debug logging is on from the sdk_debug bool resource, which is read again on
 * every isEnableDebug call and never cached.
 */
package com.orange.core.log;

import com.orange.core.resource.ResourceUtil;

/**
 * 调试开关，取自bool资源sdk_debug，缺省为关闭
 */
public class LogController {
    public static LogController getInstance() {
        return LogControllerHolder.INSTANCE;
    }

    public boolean isEnableDebug() {
        return ResourceUtil.findBoolByName("sdk_debug", false);
    }

    private static class LogControllerHolder {
        private static final LogController INSTANCE = new LogController();
    }
}
