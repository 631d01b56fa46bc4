/*
 * Known channels with their text names; UC, named uc, is the only one.
 */
package com.orange.core.common;

public enum ChannelEnum {
    UC("uc");

    private final String channelName;

    ChannelEnum(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
