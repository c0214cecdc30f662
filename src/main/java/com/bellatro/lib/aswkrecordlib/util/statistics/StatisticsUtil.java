/*
 * Builds a media-visit log record and posts it as JSON to the server's visit-log endpoint from a
 * new background thread. updateStatistics fills a StatisticsBean from fixed client constants, app
 * string resources, the current user in BaseData and the caller's timing values. It serializes the
 * bean with ResolveJsonHelper and sends it as the form field logdata through FinalHttp. The client
 * IP comes from getLocalIpAddress, which picks one of two scans of the network interfaces by the
 * OS_VERSION value. Neither the reply nor a failure is acted on.
 */
package com.bellatro.lib.aswkrecordlib.util.statistics;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.StatisticsBean;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.util.InetAddressUtils;

// 统计
public class StatisticsUtil {

    private static final String C_HOSTAPP = "weikexing.apk";
    private static final String OS = "Android";
    private static final String PLAYER_NAME = "微课星";
    /**
     * Holds Build.VERSION.SDK, the API level as a string; getLocalIpAddress parses it as a float,
     * so "19" becomes 19.0.
     */
    private static final String OS_VERSION = android.os.Build.VERSION.SDK;
    private static final String CPU = android.os.Build.VERSION.SDK;
    private static final String CPU_ABI = android.os.Build.CPU_ABI;

    /**
     * Does nothing when mediaId is null or empty. Otherwise it returns at once and does every
     * resource lookup, the serialization and the networking on a fresh thread, so context must
     * stay usable until that thread has read its three strings. Duration is endTime minus
     * startTime, so 10 and 25 give 15; nothing checks that the end comes later.
     */
    public static void updateStatistics(final Context context, final String mediaId, final String mediaName,
                                        final int timeSpace, final String dateTime,
                                        final int startTime,
                                        final int endTime) {
        if (mediaId != null && !mediaId.equals("")) {
            new Thread(){
                @Override
                public void run() {
                    StatisticsBean statisticsBean = new StatisticsBean();
                    // Depending on which scan runs, this is null or an empty string when no
                    // address qualifies.
                    statisticsBean.setClientIp(getLocalIpAddress());
                    statisticsBean.setOs(OS);
                    statisticsBean.setOsversion(OS_VERSION);
                    statisticsBean.setCpu(CPU_ABI);
                    statisticsBean.setHostapp(C_HOSTAPP);
                    statisticsBean.setHostappversion(context.getResources().getString(R.string.app_version));
                    statisticsBean.setPlayerid("");
                    statisticsBean.setPlayername(PLAYER_NAME);
                    statisticsBean.setPlayerversion(context.getResources().getString(R.string.player_version));
                    statisticsBean.setServerIp(ConstantsUrl.getInstance().getFINAL_IP());
                    statisticsBean.setServerDNS("");
                    statisticsBean.setSessionId("");
                    statisticsBean.setMediatype("1");
                    statisticsBean.setMediaformat("wkx");
                    statisticsBean.setMediaid(mediaId);
                    statisticsBean.setMedianame(mediaName);
                    statisticsBean.setFileversion(context.getResources().getString(R.string.file_version));
                    statisticsBean.setFilelength(timeSpace);
                    statisticsBean.setFilePath("");
                    statisticsBean.setUserid(BaseData.getInstance().getCurrentUserId());
                    statisticsBean.setUsername(BaseData.getInstance().currentUserName);
                    statisticsBean.setDatetime(dateTime);
                    statisticsBean.setStarttime(startTime);
                    statisticsBean.setEndtime(endTime);
                    statisticsBean.setDuration(endTime - startTime);

                    String json = ResolveJsonHelper.ObjectToJson(statisticsBean);

                    // Gives this worker thread a Looper before the HTTP client is created. Each
                    // call runs on a new thread, so prepare is never called twice on one thread,
                    // which would throw.
                    Looper.prepare();
                    FinalHttp fHttp = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("logdata", json);
                    // The URL is BASE_URL_API plus a fixed path. Both callbacks are empty, so the
                    // outcome of the post is not reported to anyone.
                    fHttp.post(ConstantsUrl.BASE_URL_API + "/teacher/api/addMediaVisitLog", params,
                            new AjaxCallBack<String>() {

                                @Override
                                public void onSuccess(String t) {

                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {

                                }
                            });
                }
            }.start();
        }
    }

    /**
     * Uses the IPv4-only scan when the parsed OS_VERSION is at least 4, and the any-family scan
     * otherwise. A non-numeric value would make Float.valueOf throw NumberFormatException.
     */
    private static String getLocalIpAddress() {
        if (Float.valueOf(OS_VERSION) >= 4) {
            return getLocalIpAddress2();
        } else {
            return getLocalIpAddress1();
        }

    }

    /**
     * 返回第一个非回环地址
     *
     * @return
     */
    private static String getLocalIpAddress1() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * 返回第一个非回环的IPv4地址
     *
     * @return
     */
    public static String getLocalIpAddress2() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }
}
