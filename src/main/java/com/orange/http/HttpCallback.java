/*
 * Single-method callback that hands a request's typed result back to its caller.
 */
package com.orange.http;

public interface HttpCallback<T> {
    void requestResult(T data);
}
