/*
 * Thin wrapper over Android Log that writes only while the public isDebug switch is on.
 */
package com.aldevik.smartschool.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLog {
    /**
     * Public and mutable; setting it to false silences every later call to i and e.
     */
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null", so Log always receives a
            // non-null message.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
