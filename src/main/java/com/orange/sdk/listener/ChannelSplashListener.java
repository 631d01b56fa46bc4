/*
 * Signals that the channel's splash stage has finished.
 */
package com.orange.sdk.listener;

public interface ChannelSplashListener {
    void channelSplashFinish();
}
