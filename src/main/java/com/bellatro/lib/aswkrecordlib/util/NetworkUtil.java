/*
 * Queries Android's ConnectivityManager about the active network: whether one is usable, whether
 * it is Wi-Fi, and a coarse type code. Each method uses the Activity for getSystemService, and
 * hasNetwork also uses it to show a toast when it reports false.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * @ClassName: NetworkUtil
 * @Description: 网络操作类
 */
public class NetworkUtil {
    /**
     * @Title: hasNetwork
     * @Description: 判断网络是否连接
     * @param activity Activity对象
     * @return boolean
     */
    public static boolean hasNetwork(Activity activity) {
        ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // A network counts as unavailable when there is no active network or when the
        // background-data setting is off; both cases show the same toast.
        if (info == null || !mConnectivity.getBackgroundDataSetting()) {
            Toast.makeText(activity, "\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * @Title: currentNetworkType
     * @Description: 判断网络类型
     * @param activity
     * @return 0代表WIFI网络 1代表非漫游的UMTS移动网络 -1代表其他或未知网络
     */
    public static int currentNetworkType(Activity activity) {
        ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        int netType = info.getType();
        int netSubtype = info.getSubtype();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return 0;
        } else if (netType == ConnectivityManager.TYPE_MOBILE && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS && !mTelephony.isNetworkRoaming()) {
            return 1;
        }
        return -1;


    }

    /**
     * Unlike hasNetwork, this shows no toast and ignores the background-data setting; a null
     * active network gives false.
     */
    public static boolean isWifi(Activity activity) {
    	ConnectivityManager connectivityManager = (ConnectivityManager) activity  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        if (activeNetInfo != null  
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
        return false;  
    }  
}
