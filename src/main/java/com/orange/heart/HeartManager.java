/*
 * Singleton whose logout only writes a debug log; it holds no state and starts or stops nothing
 * itself.
 */
package com.orange.heart;

import com.orange.core.log.LogUtils;

/**
 * 心跳管理。退出登录时停止心跳
 */
public class HeartManager {
    public static HeartManager instance() {
        return HeartManagerHolder.INSTANCE;
    }

    public void logout() {
        LogUtils.v("退出登录，停止心跳");
    }

    private static class HeartManagerHolder {
        private static final HeartManager INSTANCE = new HeartManager();
    }
}
