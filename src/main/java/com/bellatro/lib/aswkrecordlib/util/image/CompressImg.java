/*
 * Loads an image file at reduced resolution, then re-encodes it as JPEG at falling quality until
 * it fits maxKb, and returns a bitmap decoded from those JPEG bytes.
 */
package com.bellatro.lib.aswkrecordlib.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 压缩图片：先按 800×480 缩小采样，再降低 JPEG 质量直到不超过 maxKb
 */
public class CompressImg {
	public static Bitmap getimage(String path, int maxKb) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions into opts and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Each step doubles the sample only while both halved sides stay at least 480 wide and 800
		// high. Example: 1080×1920 gives 540≥480 and 960≥800, so sample becomes 2; 270 is below
		// 480, so it stops there.
		while (opts.outWidth / (sample * 2) >= 480 && opts.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// Null when the file cannot be decoded.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops 100, 90, … down to 10. The size is in whole kilobytes, so 1023 bytes
		// counts as 0. If the image is still too large at 10, that last encoding is returned.
		while (out.toByteArray().length / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The sampled bitmap is recycled once its JPEG bytes are in out; the result is a fresh
		// decode of those bytes.
		bitmap.recycle();
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}
}
