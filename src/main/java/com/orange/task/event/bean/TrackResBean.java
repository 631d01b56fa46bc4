/*
 * Reply to event/track; adds nothing beyond the shared code and message.
 */
package com.orange.task.event.bean;

import com.orange.http.BaseResBean;

public class TrackResBean extends BaseResBean {
}
