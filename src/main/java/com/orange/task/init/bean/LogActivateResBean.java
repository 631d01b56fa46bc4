/*
 * Activation reply that adds icp, the text the SDK later displays.
 */
package com.orange.task.init.bean;

import com.orange.http.BaseResBean;

public class LogActivateResBean extends BaseResBean {
    public String icp;
}
