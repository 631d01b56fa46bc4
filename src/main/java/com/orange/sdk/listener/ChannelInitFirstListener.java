/*
 * Reports whether the channel SDK's own first initialisation succeeded.
 */
package com.orange.sdk.listener;

public interface ChannelInitFirstListener {
    void channelInit(boolean success);
}
