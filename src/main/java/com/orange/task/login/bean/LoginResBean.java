/*
 * Login reply holding the SDK user id, a sign and the channel's user id.
 */
package com.orange.task.login.bean;

import com.orange.http.BaseResBean;

public class LoginResBean extends BaseResBean {
    public String userid;
    public String sign;
    public String channelUid;
}
