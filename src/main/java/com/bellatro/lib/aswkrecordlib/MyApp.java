/*
 * On process start, initializes the BaseData singleton with the application context, sets its
 * server URLs from saved preferences and then initializes DemoHelper.
 */
package com.bellatro.lib.aswkrecordlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldevik.smartschool.im.DemoHelper;

import org.litepal.LitePalApplication;

public class MyApp extends LitePalApplication {
	private static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        BaseData.getInstance().init(applicationContext);
        initUrlBySP();
        DemoHelper.getInstance().init(applicationContext);
    }

    /**
     * 用服务器设置页保存的地址初始化微课的URL（与启动页的默认值一致）
     */
    private void initUrlBySP() {
        // Reads two hosts and two ports; a port is appended after ":" only when non-empty. With
        // the default "50" the base URL gets ":50", and the empty API port leaves that URL
        // unchanged.
        SharedPreferences sp = getSharedPreferences("com.aldevik.smartschool.information", MODE_PRIVATE);
        String baseUrl = sp.getString("base_url", "https://www.school-portal.example");
        String baseUrlPort = sp.getString("base_url_port", "50");
        String baseWithApiUrl = sp.getString("base_with_api_url", "https://api.school-portal.example");
        String baseWithApiUrlPort = sp.getString("base_with_api_url_port", "");
        BaseData.getInstance().initUrl(baseUrl + (TextUtils.isEmpty(baseUrlPort) ? "" : ":" + baseUrlPort),
                baseWithApiUrl + (TextUtils.isEmpty(baseWithApiUrlPort) ? "" : ":" + baseWithApiUrlPort));
    }
}
