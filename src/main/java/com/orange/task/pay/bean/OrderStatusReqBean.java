/*
 * Status query body naming the server order id to check.
 */
package com.orange.task.pay.bean;

import com.orange.core.bean.BaseRequestBody;

public class OrderStatusReqBean extends BaseRequestBody {
    public String orderId;
}
