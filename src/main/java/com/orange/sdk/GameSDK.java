/*
 * Singleton SDK entry that turns on SDK event tracking and supplies the channel implementation to
 * BaseSDKImpl.
 */
package com.orange.sdk;

import com.orange.channel.entity.GameChannelEntity;

/**
 * 游戏使用的SDK入口，接入UC渠道。全局只有一个实例
 */
public class GameSDK extends BaseSDKImpl {
    private GameSDK() {
        allowSdkTrack = true;
    }

    public static GameSDK getInstance() {
        return GameSDKHolder.INSTANCE;
    }

    @Override
    public BaseChannelImpl getChannelEntity() {
        return GameChannelEntity.getInstance();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static class GameSDKHolder {
        private static final GameSDK INSTANCE = new GameSDK();
    }
}
