/*
 * Receives the login response bean after a successful channel login.
 */
package com.orange.sdk.listener;

import com.orange.task.login.bean.LoginResBean;

public interface LoginResultListener {
    void loginSuccess(LoginResBean loginResBean);
}
