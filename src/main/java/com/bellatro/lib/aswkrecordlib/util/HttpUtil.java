/*
 * Shares one asynchronous HTTP client across the app, so all requests use the same 30-second
 * timeout and can be cancelled together. post and get pass straight through, and results reach the
 * given handler.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 共用的异步 HTTP 客户端
 */
public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(30 * 1000);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(context, url, params, handler);
	}

	public static void get(Context context, String url, AsyncHttpResponseHandler handler) {
		client.get(context, url, handler);
	}

	public static void cancelAllRequests() {
		// true also interrupts requests already running.
		client.cancelAllRequests(true);
	}
}
