/*
 * Callbacks to the game for init, login with user id and sign, logout, payment end and web view
 * close.
 */
package com.orange.sdk.listener;

public interface SdkListener {
    void initSuccess();

    void loginSuccess(String userId, String sign);

    void loginOut();

    /**
     * 支付结束(成功或失败)
     */
    void paymentFinish(String gameOrderId);

    void webviewFinish();
}
