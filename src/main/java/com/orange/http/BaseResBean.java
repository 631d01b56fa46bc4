/*
 * Shared status code and message fields that the response beans shown here inherit.
 */
package com.orange.http;

/**
 * 服务器返回的公共字段
 */
public class BaseResBean {
    public int code;
    public String message;
}
