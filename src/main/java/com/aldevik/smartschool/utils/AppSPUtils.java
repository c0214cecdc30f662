/*
 * Stores and reads the app-wide preference values as strings in one private SharedPreferences
 * file. It reaches the file through the application context held by AppManager and does nothing
 * when that context is not yet available.
 */
package com.aldevik.smartschool.utils;

import android.content.Context;

import com.aldevik.smartschool.tool.AppManager;

/**
 * 应用级的偏好设置（当前登录者的 IM 发送者信息：senderId、senderAvatar、senderNick、senderSex）
 */
public class AppSPUtils {
    /**
     * File name shared by both methods, so reads see what writes stored.
     */
    public static final String SP_NAME = "com.aldevik.smartschool.app_sp";

    /**
     * Every value is stored as its String.valueOf text; for example the Integer 5 becomes "5", and
     * callers must parse it back.
     */
    public static void setValueToPrefrences(String key, Object value) {
        Context context = AppManager.getAppManager().getAppContext();
        if (context == null) {
            return;
        }
        // putString with null is treated by SharedPreferences as removing the key. commit writes
        // synchronously, so a following read sees the value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, value == null ? null : String.valueOf(value)).commit();
    }

    /**
     * Returns null both when no context is available and when the key was never stored.
     */
    public static String getValueFromPrefrences(String key) {
        Context context = AppManager.getAppManager().getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
