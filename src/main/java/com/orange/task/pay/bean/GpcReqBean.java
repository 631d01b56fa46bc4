/*
 * GPC body with no fields beyond those of BaseRequestBody.
 */
package com.orange.task.pay.bean;

import com.orange.core.bean.BaseRequestBody;

public class GpcReqBean extends BaseRequestBody {
}
