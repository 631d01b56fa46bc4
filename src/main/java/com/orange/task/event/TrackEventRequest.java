/*
 * HTTP request bound to the event/track path, parsing replies into TrackResBean.
 */
package com.orange.task.event;

import com.orange.http.BaseHttpRequest;
import com.orange.task.event.bean.TrackResBean;

public class TrackEventRequest extends BaseHttpRequest<TrackResBean> {
    public TrackEventRequest() {
        super("event/track", TrackResBean.class);
    }
}
