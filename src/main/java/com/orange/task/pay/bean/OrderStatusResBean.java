/*
 * Status reply echoing the order id and whether it has been paid.
 */
package com.orange.task.pay.bean;

import com.orange.http.BaseResBean;

public class OrderStatusResBean extends BaseResBean {
    public String orderId;
    public boolean paid;
}
