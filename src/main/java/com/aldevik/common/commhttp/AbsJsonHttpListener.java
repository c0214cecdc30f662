package com.aldevik.common.commhttp;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * JSON 响应的请求回调，页面以匿名子类重写 onSuccess(int, Header[], JSONObject) / onFailure
 */
public class AbsJsonHttpListener extends JsonHttpResponseHandler {
}
