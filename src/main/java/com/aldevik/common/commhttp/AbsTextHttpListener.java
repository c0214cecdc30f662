/*
 * Default text-response callback that only logs the status and body. Subclasses override what they
 * need, and any method they leave out still logs here; for example, a failure is only logged in
 * callers that skip onFailure.
 */
package com.aldevik.common.commhttp;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 文本响应的请求回调，页面以匿名子类重写 onSuccess / onFailure / onStart
 */
public class AbsTextHttpListener extends TextHttpResponseHandler {
    private static final String TAG = "AbsTextHttpListener";

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.i(TAG, "onSuccess " + statusCode + ": " + responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(TAG, "onFailure " + statusCode + ": " + responseString, throwable);
    }
}
