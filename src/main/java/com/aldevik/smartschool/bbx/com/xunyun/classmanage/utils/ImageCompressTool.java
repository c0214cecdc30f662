/*
 * Shrinks image files on disk or in memory, using BitmapFactory to decode at a reduced sample size
 * and Bitmap.compress to re-encode as JPEG. compress and compress2 both check the paths and the
 * file extension through getSuffix and isImageFile, delete any old output, and write a new JPEG.
 * compress picks one sample size from the file's byte size, while compress2 tries larger sample
 * sizes until the result fits in 65 KB. getCompressImage instead works in memory and returns a
 * decoded Bitmap.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class ImageCompressTool {

    /**
     * 等比缩放+压缩
     *
     * @param originalPath
     * @param compressPath
     * @return
     */
    public static boolean compress(String originalPath, String compressPath) throws Exception {
        //必须是图片才能做压缩（常帮个图片格式）
        if (originalPath == null || TextUtils.isEmpty(originalPath)
                || compressPath == null || TextUtils.isEmpty(compressPath))
            return false;

        //原图文件
        File originalFile = new File(originalPath);
        File compressFile = new File(compressPath);

        if (originalFile == null || !originalFile.exists()) return false;

        // The type is judged only by the file extension, ignoring case.
        if (!isImageFile(getSuffix(originalFile.getAbsolutePath()))) return false;

        //压缩文件存在时，先删除
        if (compressFile != null && compressFile.exists()) {
            compressFile.delete();
        }

        //先读取原图尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read and no pixels are loaded.
        BitmapFactory.decodeFile(originalPath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        //以150KB为基准，按文件大小计算缩放比例
        double scale = Math.sqrt(originalFile.length() / 153600.0);
        options.outHeight = (int) (height / scale);
        options.outWidth = (int) (width / scale);
        // Example: a 614400-byte file gives sqrt(4) = 2 and inSampleSize (int)(2.5) = 2. Files
        // under 150 KB give a scale below 1, which rounds to a sample size of 0 or 1, and
        // BitmapFactory decodes either at full size.
        options.inSampleSize = (int) (0.5 + scale);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(originalPath, options);
        // A failed decode returns false after any old output was already deleted.
        if (source == null) return false;

        FileOutputStream fos = new FileOutputStream(compressFile);

        // Quality depends only on Build.MODEL: models containing the listed text get 20, all
        // others 50.
        if (Build.MODEL.contains("MI NOTE LTE")) {
            source.compress(Bitmap.CompressFormat.JPEG, 20, fos);
        } else {
            source.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        }
        fos.close();
        return true;
    }

    /**
     * 逐步增大采样率压缩图片，直到压缩文件不超过65KB
     *
     * @param originalPath
     * @param compressPath
     * @return
     */
    public static boolean compress2(String originalPath, String compressPath) throws Exception {
        //必须是图片才能做压缩（常帮个图片格式）
        if (originalPath == null || TextUtils.isEmpty(originalPath)
                || compressPath == null || TextUtils.isEmpty(compressPath))
            return false;

        //原图文件
        File originalFile = new File(originalPath);
        File compressFile = new File(compressPath);

        if (originalFile == null || !originalFile.exists()) return false;

        if (!isImageFile(getSuffix(originalFile.getAbsolutePath()))) return false;

        //压缩文件存在时，先删除
        if (compressFile != null && compressFile.exists()) {
            compressFile.delete();
        }
        // Each pass decodes a fresh bitmap at sample size start, so pass n keeps about 1/n of each
        // dimension. A 4000x3000 photo is 2000x1500 at pass 2 and 200x150 at pass 20.
        for (int start = 1; start <= 20; ++start) {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = false;
            newOpts.inSampleSize = start;
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 同时设置才会有效
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;

            Bitmap cache = BitmapFactory.decodeFile(originalPath, newOpts);
            if (cache == null) return false;
            File file = new File(compressPath);
            FileOutputStream fos = new FileOutputStream(file);
            // Quality stays at 100, so the size falls only through the sample size. An output over
            // 65 KB (66560 bytes) is deleted and the next pass tries a coarser sample; after 20
            // failed passes the method returns false.
            boolean flag = cache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (flag) {
                if (cache != null)
                    cache.recycle();
                fos.close();
                fos = null;

                if (file != null && file.exists() && file.length() <= 65 * 1024) {
                    return true;
                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        return false;
    }

    /**
     * 压缩图片
     *
     * @param filePath
     * @return
     */
    public static Bitmap getCompressImage(String filePath) {
        //原图文件
        File originalFile = new File(filePath);

        // Returns null when the file is missing or cannot be decoded. Unlike compress, this method
        // has no extension check.
        if (originalFile == null || !originalFile.exists()) return null;

        Bitmap image = BitmapFactory.decodeFile(filePath);
        if (image == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding at quality 100 gives the reference size that the target below is derived from.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //原始大小
        long originalLength = baos.size();
        //缩放需要的大小
        long zoomLength = originalLength / (65 * 1024);

        //至少是压缩2倍的大小
        long compressLength = (long) (originalLength / (float) (zoomLength / 3 < 2 ? 2 : zoomLength / 3));

        // Example target: a 665600-byte JPEG gives zoomLength 10, a divisor of max(10 / 3, 2) = 3
        // and a target of 221866 bytes. A 100000-byte JPEG gives zoomLength 1, so the divisor is 2
        // and the target 50000 bytes.
        int quality = 20;
        int qualityStep = 5;

        //从低质量开始逐步提高，直到达到目标大小
        for (; quality <= 100; quality += qualityStep) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The first quality whose output reaches the target ends the loop. If none does, the
            // final pass at quality 100 is what remains in baos.
            if (baos.size() >= compressLength) {
                break;
            }
        }

        if (image != null) {
            image.recycle();
        }

        ByteArrayInputStream isBm = null;

        // The chosen JPEG bytes are decoded back, so the result keeps the source's dimensions and
        // carries only the quality loss; it is null if that decode fails.
        isBm = new ByteArrayInputStream(baos.toByteArray());

        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 判断是否需要缩放
     *
     * @param filePath
     * @return
     */
    public static boolean isNeedZoom(String filePath) {
        return true;
    }

    /**
     * 判断文件是否为图片文件(通过后缀名)
     *
     * @param ext
     * @return
     */
    public static boolean isImageFile(String ext) {
        if (ext == null || TextUtils.isEmpty(ext)) return false;
        ext = ext.toLowerCase(Locale.ROOT);

        // Matches only these eleven extensions, and "JPG" passes because of the lower-casing
        // above.
        return ext.equals("bmp") || ext.equals("dib")
                || ext.equals("gif") || ext.equals("jfif")
                || ext.equals("jpe") || ext.equals("jpeg") || ext.equals("jpg")
                || ext.equals("png") || ext.equals("tif") || ext.equals("tiff")
                || ext.equals("ico");
    }

    /**
     * 返回文件路径中的后缀
     *
     * @param filePath
     * @return
     */
    public static String getSuffix(String filePath) {
        // A null or empty path gives null, which isImageFile rejects.
        if (filePath == null || TextUtils.isEmpty(filePath)) return null;

        // Without a dot the whole path comes back; the result keeps its case, which isImageFile
        // ignores.
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }
}
