/*
 * Base for SDK server calls. A subclass gives the path and the response class, and
 * requestHttpRequest posts the JSON on a new thread and hands the parsed reply to the callback on
 * the main thread. Any failure, whether network, non-200 status, bad JSON or empty body, becomes a
 * fresh response object with code -1 and a fixed message, so callers branch on code alone.
 */
package com.orange.http;

import com.google.gson.Gson;
import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.RunnableHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 向SDK服务器(字符串资源sdk_url)POST JSON，在后台线程请求，在主线程回调。
 * 网络错误或无法解析的返回按code -1回调
 */
public abstract class BaseHttpRequest<T extends BaseResBean> {
    private final String path;
    private final Class<T> resClass;

    protected BaseHttpRequest(String path, Class<T> resClass) {
        this.path = path;
        this.resClass = resClass;
    }

    public void requestHttpRequest(final String json, final HttpCallback<T> callback) {
        // The base URL is read when the call is made, before the thread starts, and the path is
        // appended with no separator added.
        final String url = ResourceUtil.findStringByName("sdk_url") + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = new Gson().fromJson(post(url, json), resClass);
                    if (result == null) {
                        // Gson returns null for an empty body; throwing here sends that case to
                        // the same fallback as a network error.
                        throw new IOException("empty response");
                    }
                } catch (Throwable e) {
                    LogUtils.e("请求失败 " + url + " " + e);
                    try {
                        // resClass needs a no-arg constructor that newInstance can reach;
                        // otherwise the thread ends with IllegalStateException and no callback is
                        // made.
                        result = resClass.newInstance();
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                    result.code = -1;
                    result.message = "网络异常，请检查网络后重试";
                }
                final T data = result;
                // Posted even on success, so every callback runs on the main thread after the
                // caller's current task.
                RunnableHandler.runOnMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        callback.requestResult(data);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each give up after 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only 200 counts as a reply; any other status, including other 2xx codes, becomes an
            // IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
