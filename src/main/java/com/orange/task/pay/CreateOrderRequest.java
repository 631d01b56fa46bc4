/*
 * HTTP request bound to the pay/create path, parsing the reply into CreateOrderResBean.
 */
package com.orange.task.pay;

import com.orange.http.BaseHttpRequest;
import com.orange.task.pay.bean.CreateOrderResBean;

public class CreateOrderRequest extends BaseHttpRequest<CreateOrderResBean> {
    public CreateOrderRequest() {
        super("pay/create", CreateOrderResBean.class);
    }
}
