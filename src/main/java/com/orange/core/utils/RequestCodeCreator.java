/*
 * Hands out request codes from one process-wide counter.
 */
package com.orange.core.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeCreator {
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger(0x1000);

    /**
     * 每次调用返回一个新的请求码
     */
    public static int getRequestCode() {
        // The counter starts at 0x1000 (4096), so the first call gives 4097 and the next 4098.
        return REQUEST_CODE.incrementAndGet();
    }
}
