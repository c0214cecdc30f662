/*
 * Tracks open activities in one static stack so they can be finished in bulk, and remembers the
 * application context taken from the latest added activity. getAppManager must run before any
 * other method, because it creates the stack together with the singleton. Bulk exits loop over a
 * copy of the stack, since finishActivity removes entries while the loop runs.
 */
package com.aldevik.smartschool.tool;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中打开的 Activity 栈：BaseActivity 创建时加入、销毁时移除
 */
public class AppManager {
    private static Stack<Activity> activityStack;
    private static AppManager instance;
    private static Context appContext;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
        // Replaced on each add, but the application context is the same process-wide object, so
        // the stored value stays usable after that activity is gone.
        appContext = activity.getApplicationContext();
    }

    /** 应用的 Context（第一个 Activity 加入后可用），供无 Context 参数的工具方法使用 */
    public Context getAppContext() {
        return appContext;
    }

    /** 从栈中移除并结束该 Activity */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Activities already finishing are only removed, not finished again, so calling this
            // during an activity's own teardown is harmless.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束除 cls 以外的所有 Activity */
    public void exitOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** 结束所有 Activity，killProcess 为 true 时同时结束进程 */
    public void exit(boolean killProcess) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            finishActivity(activity);
        }
        activityStack.clear();
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
