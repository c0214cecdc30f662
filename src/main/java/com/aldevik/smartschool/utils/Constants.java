/*
 * Holds the folder paths the app uses on external storage, all placed under one root folder.
 */
package com.aldevik.smartschool.utils;

import android.os.Environment;

/**
 * 应用在存储卡上的目录
 */
public class Constants {
    /**
     * Every path ends in "/", so callers can append a file name directly.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/SmartSchool/";
    /** 下载的安装包 */
    public static final String FILE_APK_DIR = ROOT_DIR + "apk/";
    /** 裁剪、压缩后待上传的图片 */
    public static final String FILE_ZOOM_DIR = ROOT_DIR + "zoom/";
    /** 下载的图片 */
    public static final String IMAGE_DIR = ROOT_DIR + "image/";
    /** 日志 */
    public static final String LOG_DIR = ROOT_DIR + "log/";
}
