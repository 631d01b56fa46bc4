/*
 * Request body for role/uplogin carrying uid, role level, role id, role name and sid.
 */
package com.orange.task.advert.bean;

import com.orange.core.bean.BaseRequestBody;

public class UpLoginReqBean extends BaseRequestBody {
    public String uid;
    public String level;
    public String roleid;
    public String rolename;
    public String sid;
}
