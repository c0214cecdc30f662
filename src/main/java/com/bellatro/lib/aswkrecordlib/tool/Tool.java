/*
 * Static helpers used across the app: starting screens, sending broadcasts limited to this
 * package, and reading and writing text settings in one SharedPreferences file. Others create,
 * list and delete files, format dates, and check network, addresses and numbers. The methods keep
 * no state of their own; each settings call reopens the file named by Constants.INFORMATION.
 */
package com.bellatro.lib.aswkrecordlib.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：页面跳转、配置存取、文件、日期等
 */
public class Tool {
	public static final String FORMAT_Hms = "yyyy-MM-dd HH:mm:ss";

	public static void startOtherActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void startOtherActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void sendBroadcast(Context context, String action) {
		// setPackage keeps the broadcast inside this app, so only its own receivers get it.
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}

	/** 存入配置(Constants.INFORMATION) */
	public static void InsertStringToSharedPreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE);
		// commit writes synchronously, so the caller blocks until the value is on disk.
		sp.edit().putString(key, value).commit();
	}

	public static String getStringFromSharedPreferences(Context context, String key) {
		// A missing key gives an empty string, not null.
		return getStringFromSharedPreferences(context, key, "");
	}

	public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	/******************************   文件   *********************************/

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) throws IOException {
		// A null or missing file is a no-op, so deleting twice is not an error.
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// Any failed delete, of a child or of the file itself, stops the walk with an IOException;
		// anything already deleted stays gone.
		if (!file.delete()) {
			throw new IOException("cannot delete " + file);
		}
	}

	/** 创建目录 */
	public static void generatePath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// The mkdirs result is ignored; generatePathAndCheck checks the outcome instead.
			dir.mkdirs();
		}
	}

	/** 创建目录，失败时抛出异常 */
	public static void generatePathAndCheck(String path) throws IOException {
		generatePath(path);
		// isDirectory is also false when a plain file already holds this path, which mkdirs does
		// not replace.
		if (!new File(path).isDirectory()) {
			throw new IOException("cannot create " + path);
		}
	}

	public static void isExistAndMakeFile(String path) {
		// Creates the path as a directory.
		generatePath(path);
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 目录下扩展名为 ext 的文件路径，recursive 为 true 时包含子目录 */
	public static List<String> getFiles(String dirPath, String ext, boolean recursive) {
		List<String> result = new ArrayList<String>();
		// listFiles gives null for a missing or unreadable path, which yields an empty list.
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return result;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					result.addAll(getFiles(file.getPath(), ext, true));
				}
			} else if (file.getName().toLowerCase(Locale.US).endsWith("." + ext.toLowerCase(Locale.US))) {
				result.add(file.getPath());
			}
		}
		return result;
	}

	/** 路径或网址中最后一个 "/" 之后的文件名 */
	public static String getFileNameWithUrl(String url) {
		// With no "/" lastIndexOf gives -1, so the whole string comes back.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/******************************   日期   *********************************/

	/** 日期的小时，如 "14" */
	public static String getTime(Date date) {
		// Gives the 24-hour hour only, e.g. 14:05 gives "14".
		return new SimpleDateFormat("HH", Locale.getDefault()).format(date);
	}

	/** 一小时后的时间 yyyy-MM-dd HH */
	public static String getOneHoursDateStr() {
		return getOneHoursDateStr(new Date());
	}

	public static String getOneHoursDateStr(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar rolls the day over, e.g. 23:30 becomes the next day at hour 00.
		c.add(Calendar.HOUR_OF_DAY, 1);
		return new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault()).format(c.getTime());
	}

	public static String getDateFormat(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** 与现在相差的时间，如 "5分钟前"；超过一周显示日期 */
	public static String getDateCha(Date date) {
		// Elapsed whole seconds. A future date gives a negative value and so falls into the first
		// branch.
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			// Integer division truncates, e.g. 7199 s gives "1小时前".
			return diff / 3600 + "小时前";
		} else if (diff < 86400 * 7) {
			return diff / 86400 + "天前";
		}
		// Seven days or more shows just the date.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/******************************   其他   *********************************/

	/** 半角转全角，使中英文混排对齐 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				// A space becomes the ideographic space U+3000.
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Adding 65248 (0xFEE0) moves printable ASCII 33 to 126 into the full-width block
				// U+FF01 to U+FF5E, e.g. 'A' (65) becomes U+FF21.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	public static int dip2px(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, e.g. 3 dp at density 1.5 is 4.5 and
		// becomes 5.
		return (int) (dp * scale + 0.5f);
	}

	/** 32 位小写 MD5 */
	public static String getMD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes, so the same text gives the same hash whatever the device's
			// default charset.
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff keeps negative bytes positive and %02x pads them, so the result always
				// has 32 hex digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, yields an empty string rather than an
			// exception.
			return "";
		}
	}

	public static int getClientVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getClientVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both read as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** IPv4 地址或主机名 */
	public static boolean isIpAddress(String address) {
		if (address == null) {
			return false;
		}
		return Pattern.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)", address)
				|| Pattern.matches("[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?)+", address);
	}

	public static boolean isNumeric(String str) {
		// Java's \d matches only ASCII 0 to 9 here. Empty text, a sign or a decimal point fail,
		// e.g. "-5" and "1.5" give false.
		return str != null && Pattern.matches("\\d+", str);
	}

	public static boolean checkURL(String url) {
		return url != null && Pattern.matches("(?i)https?://[^\\s/]+(/\\S*)?", url);
	}

	public static void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
