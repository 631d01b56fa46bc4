/*
 * Listener interface with a single consent callback, described below.
 */
package com.orange.sdk.listener;

public interface PrivateListener {
    /**
     * 用户同意隐私协议
     */
    void allowProxy();
}
