/*
 * HTTP request bound to the login/third path, parsing the reply into LoginResBean.
 */
package com.orange.task.login;

import com.orange.http.BaseHttpRequest;
import com.orange.task.login.bean.LoginResBean;

public class ThirdLoginRequest extends BaseHttpRequest<LoginResBean> {
    public ThirdLoginRequest() {
        super("login/third", LoginResBean.class);
    }
}
