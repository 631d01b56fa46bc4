/*
 * Third-party login body holding the channel's access token, channel name and channel user id.
 */
package com.orange.task.login.bean;

import com.orange.core.bean.BaseRequestBody;

public class ThirdLoginReqBean extends BaseRequestBody {
    public String access_token;
    public String channel;
    public String channelUid;
}
