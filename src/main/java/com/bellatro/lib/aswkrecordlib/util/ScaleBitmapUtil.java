/*
 * Loads, scales, captures and saves bitmaps, and pulls the cover image out of micro-lecture zip
 * packages. File and resource loads decode bounds first and pick a power-of-two sample so memory
 * stays near the requested size. Cover reads unzip one image into a fresh cache directory, decode
 * it and delete the file, and thumbnails are scaled to a fixed width. Saving goes through
 * FormatTools, and zoomImage works on a new thread and reports back by Handler message.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.util.image.FormatTools;

import java.io.File;

/**
 * 位图缩放、截图、保存以及从微课包中读取封面
 */
public class ScaleBitmapUtil {
	/** 缩略图的宽度(像素) */
	private static final int THUMB_WIDTH = 320;

	/** 按目标尺寸采样读取图片文件 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		// A null or missing path gives null before any decode.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = sampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	private static int sampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		int sample = 1;
		// Non-positive sizes mean full resolution.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		// Doubles while both halved sides still reach the request, so the decoded bitmap is never
		// smaller than asked. E.g. 2000x1500 for 400x300: halving to 1000x750 and 500x375 passes
		// and 250 fails, so sample 4 gives 500x375.
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/** 读取图片并缩放到指定大小 */
	public static Bitmap readScaleBitmapFromFile(Context context, String path, int width, int height) {
		Bitmap bitmap = decodeSampledBitmapFromResource(path, width, height);
		// Zero or negative sizes return the decoded bitmap unscaled.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Scales to exactly width by height, so the aspect ratio changes unless the caller matches
		// it.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the same object when the size already matches; recycling
		// it then would destroy the result.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** 把 View 当前的显示内容画成位图 */
	public static Bitmap getViewBitmap(View view, Context context) {
		// At least 1x1, since createBitmap throws for zero sizes, e.g. for a view not yet laid
		// out.
		int w = Math.max(view.getWidth(), 1);
		int h = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean saveBitmap2file(Bitmap bitmap, String path) {
		// Saves at quality 100.
		return FormatTools.getInstance().saveMyBitmap(path, bitmap, 100);
	}

	/**
	 * 在后台把封面和 logo(paths 依次给出)缩成缩略图，存为 Constants.zoomImgFilePath 和
	 * Constants.zoomLogoFilePath，完成后向 handler 发送 what
	 */
	public static void zoomImage(final String[] paths, final Handler handler, final int what) {
		// paths[0] goes to the cover thumbnail path and paths[1] to the logo one; any further
		// paths are ignored.
		final String[] zoomPaths = {Constants.zoomImgFilePath, Constants.zoomLogoFilePath};
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < paths.length && i < zoomPaths.length; i++) {
					String path = paths[i];
					// Missing or undecodable entries are skipped, and the loop goes on to the next
					// one.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap == null) {
						continue;
					}
					Bitmap thumb = scaleToWidth(bitmap, THUMB_WIDTH);
					saveBitmap2file(thumb, zoomPaths[i]);
					// thumb is always a separate bitmap, either a copy or a resized one, so
					// recycling it leaves the source intact.
					thumb.recycle();
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				// Sent from the worker thread; the Handler delivers it on its own looper's thread.
				handler.sendEmptyMessage(what);
			}
		}).start();
	}

	private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		// Narrow images are copied rather than returned, so the caller can recycle the source and
		// the result separately.
		if (bitmap.getWidth() <= width) {
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		// Keeps the aspect ratio with integer math, e.g. 1280x720 gives 320x180; the max keeps
		// very wide images at least 1 px tall.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 从微课包中取出封面 mthumbs.png，返回解出的文件 */
	public static File readScaleBitmapFileFromZip(Context context, String zipPath) {
		// 每次解到单独的目录，列表同时读取多个包时互不覆盖
		String dir = Constants.FILEPATH_CACHE + File.separator + "thumb" + File.separator + FileUtile.fileTimeName()
				+ File.separator;
		// Creates the directory before unzipping so the extraction target exists.
		new File(dir).mkdirs();
		File file = new File(dir + Constants.imgFileName);
		// Both the unzip result and the file's presence must hold; a reported success without the
		// file still gives null.
		if (ZipUtil.unZipSingleFileWithPassword(zipPath, dir, Constants.imgFileName) && file.exists()) {
			return file;
		}
		return null;
	}

	/** 微课包的封面原图；文件列表只给出文件名，这时包在 Constants.zipFileDir 下 */
	public static Bitmap readBackGroundFromZipFile(Context context, String zipPath) {
		// A relative name is appended to Constants.zipFileDir with no separator added, so that
		// directory path must end with one.
		File file = readScaleBitmapFileFromZip(context, new File(zipPath).isAbsolute() ? zipPath : Constants.zipFileDir + zipPath);
		if (file == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// The extracted copy is deleted once decoded, so only the bitmap remains.
		file.delete();
		return bitmap;
	}

	/** 微课包封面的缩略图 */
	public static Bitmap readScaleBackGroundFromZipFile(Context context, String zipPath) {
		Bitmap bitmap = readBackGroundFromZipFile(context, zipPath);
		if (bitmap == null) {
			return null;
		}
		Bitmap thumb = scaleToWidth(bitmap, THUMB_WIDTH);
		// thumb is always a separate bitmap, so the full-size one can be recycled here.
		bitmap.recycle();
		return thumb;
	}
}
