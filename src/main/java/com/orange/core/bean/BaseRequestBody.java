/*
 * Common request fields are read when the object is built, so oaid is "" if the body is created
 * before initOaid stores a value.
 */
package com.orange.core.bean;

import com.google.gson.Gson;
import com.orange.core.oaid.OaidHelper;
import com.orange.core.resource.ResourceUtil;

/**
 * 所有请求的公共参数，toJson()输出对象的全部字段
 */
public class BaseRequestBody {
    public String appid = ResourceUtil.findStringByName("sdk_appid");
    public String oaid = OaidHelper.getOaid();

    public String toJson() {
        return new Gson().toJson(this);
    }
}
