/*
 * Handler that holds its Activity only weakly; subclasses read it through getActivity.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 只弱引用 Activity 的 Handler，避免消息队列拖住已关闭的页面
 */
public class WeakHandler<T extends Activity> extends Handler {
    private final WeakReference<T> reference;

    public WeakHandler(T activity) {
        this.reference = new WeakReference<T>(activity);
    }

    public T getActivity() {
        // Returns null once the Activity has been collected, so callers must check before use.
        return reference.get();
    }
}
