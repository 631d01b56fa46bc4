/*
 * Reply to role/uplogin; adds nothing beyond the shared code and message.
 */
package com.orange.task.advert.bean;

import com.orange.http.BaseResBean;

public class UpLoginResBean extends BaseResBean {
}
