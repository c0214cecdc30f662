/*
 * Builds form-parameter requests for the login and team mail-list calls. Each is posted through
 * NetWork to a URL taken from ConstantsUrl, and the method returns the string PostMsg gives back.
 * Each method fills a fresh MakeEntity's parameter list and then calls make(). Login also adds a
 * timestamp and a signature digest computed over its field values.
 */
package com.bellatro.lib.aswkrecordlib.net;

import android.content.Context;

import com.bellatro.lib.aswkrecordlib.tool.Tool;
import com.bellatro.lib.aswkrecordlib.util.WechatCallbackApi;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求和其他Service
 * 
 */
public class NetWorkHelper {
	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	private static NetWorkHelper instance = null;

	public static NetWorkHelper getInstance() {
		if (instance == null) {
			instance = new NetWorkHelper();
		}
		return instance;
	}

	/**
	 * 登陆
	 * 
	 * @param usename
	 *            用户名
	 * @param password
	 *            密码
	 * @param mContext
	 *            上下文
	 * @return json
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String LoginServier(String usename, String password, Context mContext)
			throws ClientProtocolException, IOException {
		MakeEntity makeEntity = new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("username", usename));
		makeEntity.getParams().add(new BasicNameValuePair("password", password));
		makeEntity.getParams().add(
				new BasicNameValuePair("clientVersion", android.os.Build.MODEL
						+ " " + android.os.Build.VERSION.RELEASE));
		makeEntity.getParams().add(
				new BasicNameValuePair("clientOs", "Android"));
		makeEntity.getParams().add(
				new BasicNameValuePair("appVersion", Tool
						.getClientVersionName(mContext)));
		makeEntity.getParams().add(
				new BasicNameValuePair("userType", "1"));

		// Milliseconds since the epoch as a decimal string, taken once so the field and the digest
		// input hold the same value.
		String timeStamp = "" + new Date().getTime();
		makeEntity.getParams().add(
				new BasicNameValuePair("timestamp", timeStamp));

		// Same values in the same order as the fields added above, minus the signature. Keep them
		// in step, since the digest is taken over this array.
		String[] params = { usename, password, android.os.Build.MODEL + " "
				+ android.os.Build.VERSION.RELEASE, "Android",
				Tool.getClientVersionName(mContext), "1",
				timeStamp };

		makeEntity.getParams().add(
				new BasicNameValuePair("signature",
						WechatCallbackApi.getDigestApi(params)));

		System.out.println(ConstantsUrl.getInstance().getLOGIN());
		return NetWork.getInstance().PostMsg(makeEntity.make(),
				ConstantsUrl.getInstance().getLOGIN());
	}

	/**
	 * 邮箱列表
	 * 
	 * @param teamId
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String Maillist(String teamId) throws ClientProtocolException,
			IOException {
		MakeEntity makeEntity = new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("teamId", teamId));
		// The mail-list request carries only teamId, with no timestamp or signature.
		return NetWork.getInstance().PostMsg(makeEntity.make(),
				ConstantsUrl.getInstance().getMAILLIST());
	}

}
