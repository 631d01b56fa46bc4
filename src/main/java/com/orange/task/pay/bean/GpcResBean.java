/*
 * GPC reply; adds nothing beyond the shared code and message.
 */
package com.orange.task.pay.bean;

import com.orange.http.BaseResBean;

public class GpcResBean extends BaseResBean {
}
