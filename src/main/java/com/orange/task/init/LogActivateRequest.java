/*
 * HTTP request bound to the log/activate path, the activation call made during init, parsing into
 * LogActivateResBean.
 */
package com.orange.task.init;

import com.orange.http.BaseHttpRequest;
import com.orange.task.init.bean.LogActivateResBean;

public class LogActivateRequest extends BaseHttpRequest<LogActivateResBean> {
    public LogActivateRequest() {
        super("log/activate", LogActivateResBean.class);
    }
}
