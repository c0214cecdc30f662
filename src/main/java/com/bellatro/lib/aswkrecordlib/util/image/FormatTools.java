/*
 * Writes a bitmap to a path after creating missing parent directories, choosing PNG when the path
 * ends in ".png" in any letter case and JPEG otherwise; a lazily created shared instance is
 * reached through getInstance.
 */
package com.bellatro.lib.aswkrecordlib.util.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图保存到文件：.png 存为 PNG，其余存为 JPEG
 */
public class FormatTools {
	private static FormatTools instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized FormatTools getInstance() {
		if (instance == null) {
			instance = new FormatTools();
		}
		return instance;
	}

	/**
	 * Returns false for a null bitmap or an IOException. PNG is lossless, so quality only changes
	 * JPEG output.
	 */
	public boolean saveMyBitmap(String path, Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, quality, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
