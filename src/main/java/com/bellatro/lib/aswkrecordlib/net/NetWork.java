/*
 * Sends a form body by POST and returns the response text, through one shared instance. Each call
 * builds its own HTTP client and shuts it down before returning, so nothing is kept between
 * requests.
 */
package com.bellatro.lib.aswkrecordlib.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 网络请求：POST 表单，返回响应正文
 */
public class NetWork {
	private static NetWork instance = null;

	public static synchronized NetWork getInstance() {
		if (instance == null) {
			instance = new NetWork();
		}
		return instance;
	}

	public String PostMsg(HttpEntity entity, String url) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		// Waits at most 10 s to connect and 20 s between data packets.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Any status but 200 returns null instead of throwing, so callers must check for null.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Runs on every exit path, including thrown IOExceptions, so no connection outlives
			// the call.
			client.getConnectionManager().shutdown();
		}
	}
}
