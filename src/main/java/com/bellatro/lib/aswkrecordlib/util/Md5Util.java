/*
 * Hashes a file's bytes with MD5 in 8 KB chunks, so large files are never loaded whole.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件的 MD5(32 位小写)；读取失败返回 null
 */
public class Md5Util {
	public static String getFileMd5String(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// & 0xff and %02x give two digits per byte, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing file or a read error both give null, unlike Tool.getMD5, which gives "".
			return null;
		} finally {
			// Closing in finally closes the stream on success and failure alike.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
