/*
 * HTTP request bound to the pay/gpc path, parsing into the field-less GpcResBean.
 */
package com.orange.task.pay;

import com.orange.http.BaseHttpRequest;
import com.orange.task.pay.bean.GpcResBean;

public class GpcRequest extends BaseHttpRequest<GpcResBean> {
    public GpcRequest() {
        super("pay/gpc", GpcResBean.class);
    }
}
