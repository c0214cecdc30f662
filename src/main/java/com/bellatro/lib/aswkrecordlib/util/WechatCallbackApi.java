/*
 * Builds a request signature: it sorts a copy of the parameters in natural String order, joins
 * them with no separator, and hashes the UTF-8 bytes with SHA-1 into lowercase hex.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 请求签名：参数按字典序排序后拼接，取 SHA-1(40 位小写十六进制)
 */
public class WechatCallbackApi {
	public static String getDigestApi(String[] params) {
		// Sorting a clone leaves the caller's array order unchanged; a null array fails here,
		// outside the try.
		String[] sorted = params.clone();
		Arrays.sort(sorted);
		StringBuilder content = new StringBuilder();
		for (String p : sorted) {
			content.append(p);
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(content.toString().getBytes("UTF-8"))) {
				// The mask lifts a signed byte into 0..255, so byte -1 prints as "ff" and the
				// result is always two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Null when SHA-1 or UTF-8 is unavailable or anything else in the hashing throws.
			return null;
		}
	}
}
