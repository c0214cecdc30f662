/*
 * Shows the splash layout, waits 2000 ms on a background thread, then posts to a main-thread
 * handler that opens LoginActivity and finishes this screen, unless the user has already pressed
 * back.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;
import com.bellatro.lib.aswkrecordlib.tool.Tool;

/**
 * @description TODO(应用程序首界面)
 */
public class SplashActivity extends BaseFragmentActivity {
    /**
     * Set by onBackPressed so the delayed message does not start the login screen after the user
     * has left.
     */
    private boolean isClickBack; // 是否点击返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        Runnable run = new Runnable() {

            @Override
            public void run() {
                Tool.delay(2000);
                handler.sendEmptyMessage(0);
            }
        };
        new Thread(run).start();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isClickBack) {
                Tool.startOtherActivity(SplashActivity.this, LoginActivity.class);
                AppManager.getAppManager().finishActivity(SplashActivity.this);
            }
        }
    };

    @Override
    public void onBackPressed() {
        isClickBack = true;
        super.onBackPressed();
    }
}
