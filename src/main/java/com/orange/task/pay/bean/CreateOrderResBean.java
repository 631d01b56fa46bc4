/*
 * Order creation reply that adds the server-assigned order id.
 */
package com.orange.task.pay.bean;

import com.orange.http.BaseResBean;

public class CreateOrderResBean extends BaseResBean {
    public String orderId;
}
