/*
 * HTTP request bound to the role/uplogin path, parsing replies into UpLoginResBean.
 */
package com.orange.task.advert;

import com.orange.http.BaseHttpRequest;
import com.orange.task.advert.bean.UpLoginResBean;

public class UpLoginRequest extends BaseHttpRequest<UpLoginResBean> {
    public UpLoginRequest() {
        super("role/uplogin", UpLoginResBean.class);
    }
}
