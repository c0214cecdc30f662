package com.bellatro.lib.aswkrecordlib;

import android.content.Context;

import com.aldevik.smartschool.im.DemoHelper;

import org.litepal.LitePalApplication;

/**
 * Application entry point; LitePalApplication sets up the LitePal database before onCreate
 * continues.
 */
public class MyApp extends LitePalApplication {
	private static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        // Runs once per process start, so the image loader and recording files are ready before
        // any screen opens.
        BaseData.getInstance().init(applicationContext);
        DemoHelper.getInstance().init(applicationContext);
    }
}
