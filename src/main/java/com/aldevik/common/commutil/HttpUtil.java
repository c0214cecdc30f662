/*
 * Sends every request through one static AsyncHttpClient. The static block configures it once with
 * a 20-second timeout and a form-encoded Content-Type header that every later request carries.
 * post and checkUpdate send requests the same way.
 */
package com.aldevik.common.commutil;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 应用的网络请求入口：所有请求共用一个 AsyncHttpClient，默认以表单方式提交
 */
public class HttpUtil {
    private static final int DEFAULT_TIMEOUT = 20000;
    private static final Client client = new Client();

    static {
        client.setTimeout(DEFAULT_TIMEOUT);
        client.addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    public static Client getClient() {
        return client;
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler listener) {
        client.post(context, url, params, listener);
    }

    /** 查询服务器上的最新版本 */
    public static void checkUpdate(Context context, String url, RequestParams params, AsyncHttpResponseHandler listener) {
        client.post(context, url, params, listener);
    }

    public static void cancelAllRequests() {
        // Passing true lets running requests be interrupted. Because the client is shared, this
        // cancels requests from every screen.
        client.cancelAllRequests(true);
    }

    public static class Client extends AsyncHttpClient {
        /** 给之后的每个请求都加上该请求头 */
        public void addRequireHeader(String header, String value) {
            addHeader(header, value);
        }
    }
}
