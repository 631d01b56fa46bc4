/*
 * Payment outcome carrying both order ids; a failure also flags a repeated game order id.
 */
package com.orange.sdk.listener;

public interface PayResultListener {
    void paymentFail(String platformOrderId, String gameOrderId, boolean duplicateOrderId);

    void paymentSuccess(String platformOrderId, String gameOrderId);
}
