/*
 * Replaces the process's default uncaught-exception handler, so a crash is logged with its stack
 * trace and device details, after which the app's activities are closed and the process ends.
 * initCrashHandler must be called once with a context before any crash, because the device details
 * are read through that context.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created on the first getInstance call and reused for every call after it.
     */
    private static CrashHandler instance;
    //异常处理器
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private Context mContext;
    private static final String TAG = CrashHandler.class.getSimpleName();

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {


        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化异常处理器
     *
     * @param context
     */
    public void initCrashHandler(Context context) {
        // Holding the application context rather than the passed one keeps a short-lived activity
        // from being referenced for the life of the process.
        this.mContext = context.getApplicationContext();
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * 当exception未被捕获时候回调
     *
     * @param thread
     * @param ex
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Order matters: the crash is printed and written to the log first, then after a
        // one-second pause the activities are closed through AppManager and the process is killed.
        // System.exit runs only if the process survives killProcess.
        ex.printStackTrace();
        //保存异常
        saveCrashToSDCard(ex);
        //1. sleep
        SystemClock.sleep(1000);
        //结束activity
        AppManager.getAppManager().exit(true);
        //2. kill
        android.os.Process.killProcess(android.os.Process.myPid());

        //3. exit
        System.exit(0);


    }

    private void saveCrashToSDCard(Throwable ex) {
        // Nothing is written when Tool.isSdcardExist reports no card. Otherwise the full stack
        // trace, followed by the device summary, goes to LogHelper.error, which itself writes only
        // while its debug and save flags are set.
        if (Tool.isSdcardExist()) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            String phoneInfo = "  ####  phoneInfo  ->" + getPhoneInfo();

            LogHelper.error(stringWriter.toString() + phoneInfo, TAG);
        }
    }

    private String getPhoneInfo() {
        // Reads mContext, so it depends on initCrashHandler having run.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Produces one line of the form "App Version:name_code  OS Version:release_sdk  Vendor:…
        // Model:…  CPU ABI:…".
        return new StringBuilder().append("App Version:").append(info.versionName).append("_").append(info.versionCode)
                .append("  OS Version:").append(Build.VERSION.RELEASE).append("_").append(Build.VERSION.SDK_INT)
                .append("  Vendor:").append(Build.MANUFACTURER).append("  Model:").append(Build.MODEL)
                .append("  CPU ABI:").append(Build.CPU_ABI).toString();
    }
}
