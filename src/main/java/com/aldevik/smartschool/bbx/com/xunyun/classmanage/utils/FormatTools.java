/*
 * Writes a Bitmap to a file as JPEG through one shared instance, creating missing folders first.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片格式处理
 */
public class FormatTools {
    private static FormatTools tools = new FormatTools();

    public static FormatTools getInstance() {
        return tools;
    }

    /** 以 JPEG、quality 质量把图片存到 path */
    public void saveMyBitmap(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            // Missing parent folders are created first so that the stream can be opened.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality follows Bitmap.compress, from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            // Errors are only printed; the caller gets no signal of failure.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress or flush throws an
            // IOException.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
