/*
 * Groups stateless helpers used across the app. The preference helpers all use SP_NAME in private
 * mode and commit synchronously. The date helpers compare against the device clock at call time,
 * so the same input yields different results as time passes.
 */
package com.aldevik.smartschool.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 应用的常用工具方法
 */
public class Tool {
    /** 服务器地址等设置所在的 SharedPreferences 文件 */
    public static final String SP_NAME = "com.aldevik.smartschool.information";

    /**
     * Shows nothing until AppManager has recorded a context, i.e. before the first activity is
     * added.
     */
    public static void showToast(String text) {
        Context context = AppManager.getAppManager().getAppContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startOtherActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startOtherActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void InsertStringToSharedPreferences(Context context, String key, String value) {
        // commit writes synchronously, blocking the caller until the value is stored; its success
        // flag is dropped.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void boolenToSharedPreferences(Context context, String key, boolean value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getbooleanFromSharedPreferences(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits; b & 0xff turns a
     * byte of -1 into 255, so it prints ff rather than ffffffff. The result is 32 characters, or
     * an empty string if hashing throws.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * False when the service is unavailable or nothing is active; an active network that is not
     * connected also counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks only the type of the active network, not whether it is connected.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isEmailValid(String email) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 拨打电话（打开拨号界面） */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a non-activity context start the dialer; ACTION_DIAL opens it with the
        // number filled in and does not place the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 设置窗口背景透明度，弹出窗口时变暗，关闭时恢复 */
    public static void backgroundAlpha(Activity activity, float alpha) {
        // Window alpha runs from 0 to 1; for example, 0.5f dims the window and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void closeInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** 未选中/选中两张图组成的状态图 */
    public static StateListDrawable addStateDrawable(Context context, int idNormal, int idSelected) {
        StateListDrawable sd = new StateListDrawable();
        Drawable normal = context.getResources().getDrawable(idNormal);
        Drawable selected = context.getResources().getDrawable(idSelected);
        // A StateListDrawable uses the first state set that matches, so selected and pressed go
        // before the empty set, which matches every state and must come last.
        sd.addState(new int[]{android.R.attr.state_selected}, selected);
        sd.addState(new int[]{android.R.attr.state_pressed}, selected);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    /**
     * 活动所处阶段：0 已结束，1 未开始，2 进行中；时间无法解析时为 -1
     */
    public static int getDateCha(String startTime, String finishTime) {
        // Both strings must follow this pattern; any other form throws ParseException and the
        // method returns -1.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long now = System.currentTimeMillis();
            long start = format.parse(startTime).getTime();
            long finish = format.parse(finishTime).getTime();
            // The finish check runs first, so an already ended range returns 0 even if start lies
            // after finish. A now equal to either bound counts as in progress.
            if (now > finish) {
                return 0;
            } else if (now < start) {
                return 1;
            } else {
                return 2;
            }
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 把 pattern 格式的时间转成距现在的时长，如"5分钟前"；一周以前的显示日期，无法解析时原样返回
     */
    public static String getDateStr(String dateStr, String pattern) {
        Date date;
        try {
            date = new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            return dateStr;
        }
        // A date in the future gives negative millis, which falls into the first branch and shows
        // as 刚刚.
        long millis = System.currentTimeMillis() - date.getTime();
        // Integer division floors each unit; for example, 119 seconds gives 1 minute and 47 hours
        // gives 1 day.
        if (millis < 60 * 1000L) {
            return "刚刚";
        } else if (millis < 60 * 60 * 1000L) {
            return (millis / (60 * 1000L)) + "分钟前";
        } else if (millis < 24 * 60 * 60 * 1000L) {
            return (millis / (60 * 60 * 1000L)) + "小时前";
        } else if (millis < 7 * 24 * 60 * 60 * 1000L) {
            return (millis / (24 * 60 * 60 * 1000L)) + "天前";
        }
        // Seven days or older shows only the date in yyyy-MM-dd form, dropping the time of day.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
