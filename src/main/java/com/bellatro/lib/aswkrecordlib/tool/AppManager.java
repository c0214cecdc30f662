/*
 * Keeps one app-wide stack of open activities in the order they were added. Any screen can use it
 * to finish the newest one, all of one class, or all of them at once. Callers add activities;
 * finishing removes them from the stack.
 */
package com.bellatro.lib.aswkrecordlib.tool;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的 Activity，可结束指定页面或退出程序
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public Activity currentActivity() {
		// An empty stack gives null, which finishActivity() then treats as a no-op.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 结束当前(最后加入的)Activity */
	public void finishActivity() {
		finishActivity(currentActivity());
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Skips finish when the activity is already finishing, so a second call does nothing
			// more.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the stack during the
		// loop.
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void exit() {
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			finishActivity(activity);
		}
		activityStack.clear();
	}
}
