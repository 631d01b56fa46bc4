/*
 * Activation body with no fields beyond those of BaseRequestBody.
 */
package com.orange.task.init.bean;

import com.orange.core.bean.BaseRequestBody;

public class LogActivateReqBean extends BaseRequestBody {
}
