/*
 * Turns a server result code string into a display message taken from the app's string resources,
 * and checks whether a result code means success. getResult trims the code, matches it against a
 * fixed set of codes, and logs and returns the chosen message. isRequestSuccess is a separate
 * check that passes only for "0".
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.aldevik.smartschool.R;

/**
 * @desc 转化服务器返回结果
 * 
 */
public class ServerResult {

	/**
	 * 获取服务器返回消息
	 * 
	 * @param resultMsg
	 *            返回tag
	 * @return 返回文字信息
	 */
	public static String getResult(Context ctx, String resultMsg) {
		String result;
		Resources res = ctx.getResources();
		String tag = res.getString(R.string.server_tag);
		String unknown = res.getString(R.string.server_unknow_tag);
		// A null or empty code gives the server_null_tag message.
		if (ctx != null && resultMsg != null &&!TextUtils.isEmpty(resultMsg)) {
			// Trimmed first, so " 000003 " matches the same branch as "000003".
			String s = resultMsg.trim();
			if (s.trim().equals("0")) {
				result = res.getString(R.string.server_tag);
			} else if (s.trim().equals("000001")) {
				result = res.getString(R.string.server_unknow_tag);
			} else if (s.trim().equals("000002")) {
				// "000002" and every unlisted code give the same text as "000001".
				result = unknown;
			} else if (s.trim().equals("000003")) {
				result = res.getString(R.string.server_timeout_tag);
			} else if (s.trim().equals("000004")) {
				result = res.getString(R.string.server_netword_error_tag);
			} else if (s.trim().equals("000005")) {
				result = res.getString(R.string.server_illegal_ip_tag);
			} else if (s.trim().equals("000006")) {
				result = res.getString(R.string.server_invalid_ip_tag);
			} else if (s.trim().equals("020001")) {
				result = res.getString(R.string.server_database_error);
			} else if (s.trim().equals("020002")) {
				result = res.getString(R.string.server_database_connect_error);
			} else if (s.trim().equals("020101")) {
				result = res.getString(R.string.server_data_nothingness);
			} else if (s.trim().equals("060101")) {
				result = res.getString(R.string.server_interface_nothingess);
			} else if (s.trim().equals("060102")) {
				result = res.getString(R.string.server_interface_overdue);
			} else if (s.trim().equals("060110")) {
				result = res.getString(R.string.server_useless_params);
			} else if (s.trim().equals("060111")) {
				result = res.getString(R.string.server_null_params);
			} else if (s.trim().equals("060112")) {
				result = res.getString(R.string.server_params_format_error);
			} else if (s.trim().equals("060113")) {
				result = res.getString(R.string.server_params_values_error);
			} else if (s.trim().equals("060114")) {
				result = res.getString(R.string.server_params_length_out_of_range);
			} else {
				result = unknown;
			}
		} else {
			result = res.getString(R.string.server_null_tag);
		}
		// The server_tag text doubles as the log tag.
		Log.v(tag, result);
		return result;
	}

	/**
	 * 判断HTTP请求的返回情况
	 */
	public static boolean isRequestSuccess(String result) {
		if (result != null) {
			String tmp = result.trim();
			// After trimming, only exactly "0" passes. "0 " counts as success, while "00" and
			// "000000" do not.
			if (tmp.length() == 1 && tmp.equals("0")) {
				return true;
			}
		}
		return false;
	}
	
}
