/*
 * HTTP request bound to the pay/status path, used to ask whether an order is paid.
 */
package com.orange.task.pay;

import com.orange.http.BaseHttpRequest;
import com.orange.task.pay.bean.OrderStatusResBean;

public class OrderStatusRequest extends BaseHttpRequest<OrderStatusResBean> {
    public OrderStatusRequest() {
        super("pay/status", OrderStatusResBean.class);
    }
}
