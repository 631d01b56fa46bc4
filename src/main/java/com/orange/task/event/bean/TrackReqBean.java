/*
 * Tracking body with uid, event name and an extData map of string pairs.
 */
package com.orange.task.event.bean;

import com.orange.core.bean.BaseRequestBody;

import java.util.Map;

public class TrackReqBean extends BaseRequestBody {
    public String uid;
    public String eventName;
    public Map<String, String> extData;
}
