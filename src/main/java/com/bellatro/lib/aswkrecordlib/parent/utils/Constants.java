/*
 * Shared constant strings: preference file names, broadcast action names, and local storage paths
 * built from the external storage root when the class is first loaded.
 */
package com.bellatro.lib.aswkrecordlib.parent.utils;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Resolves to the same folder as ROOT_DIR plus /cache, though built with a literal slash.
     */
    public static final String FILEPATH_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/stuweike/cache";
    /* pref文件名称 */
    public static final String SAVE_ACCOUNT_SHAREPREFERENCE = "com.bellatro.szxystudent.usersave";

    public static final String SAVE_MOBLIE_CHECK = "com.bellatro.szxystudent.check";

    public static final String SERVICE_NOTIFY_CONFLICT_TYPE = "com.bellatro.szxystudent.hx.user.error";
    /**
     * Same value as SERVICE_NOTIFY_CONFLICT_TYPE, so intents or filters using either cannot be
     * told apart.
     */
    public static final String SERVICE_MSG_UPUPDATE = "com.bellatro.szxystudent.hx.user.error";

    /*存放设置到环信的密码*/
    public static final String HX_PWD = "YOUR_HX_PASSWORD";

    /*本地存储的目录 */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "stuweike";
    public static final String FILE_ZOOM_DIR = ROOT_DIR + File.separator + "zoomImage";//用于存放压缩图片

    /** 系统所有用到的文件目录的根目录
     */
    public static final String STORAGE_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "/szxy/student";

    /**
     * 微课下载后的本地保存目录
     */
    public static final String WEIKE_SAVE_DIR = STORAGE_ROOT_DIR + File.separator
            + ".weike/cache";

    /**
     * Matches the platform's connectivity-change broadcast action name.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
