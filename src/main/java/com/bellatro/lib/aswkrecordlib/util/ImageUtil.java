/*
 * Shrinks large image files to a bounded size and resolves an image Uri to a local file path.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.bellatro.lib.aswkrecordlib.util.image.FormatTools;

/**
 * 图片文件处理
 */
public class ImageUtil {
	private static final int MAX_SIDE = 1280;

	/**
	 * 把图片缩小到长边不超过 1280 像素后存为 dst
	 */
	public static void scal(String src, String dst) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixel memory is used.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		// Doubles a power-of-two sample until the long side fits, e.g. 4000 px gives 2000 at 2 and
		// 1000 at 4, so sample 4 is used. An unreadable file leaves outWidth at -1, so sample
		// stays 1 and the second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		if (bitmap != null) {
			// Saved at quality 90, then recycled right away since only the file is kept.
			FormatTools.getInstance().saveMyBitmap(dst, bitmap, 90);
			bitmap.recycle();
		}
	}

	/** Uri 对应的本地文件路径 */
	public static String getImagePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file Uris already hold the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the media provider for its DATA column. When that fails or gives no row, the
			// Uri's own path is returned instead, which may not be a real file path.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}
}
