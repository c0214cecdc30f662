/*
 * Maps numeric instant-messaging error codes to the Chinese message shown to the user.
 */
package com.aldevik.smartschool.utils;

/**
 * 即时通讯错误码对应的说明文字
 */
public class ConstantsEMClient {
    /**
     * Pure lookup with no state, so it is safe to call with any int.
     */
    public static String getEMErrorStr(int code) {
        switch (code) {
            case 0:
                return "成功";
            case 1:
                return "一般错误";
            case 2:
                return "网络异常";
            case 101:
                return "用户名无效";
            case 102:
                return "密码无效";
            case 200:
                return "用户已登录";
            case 201:
                return "用户未登录";
            case 202:
                return "用户名或密码错误";
            case 203:
                return "用户已存在";
            case 204:
                return "用户不存在";
            case 206:
                return "账号在其他设备登录";
            case 207:
                return "账号已被移除";
            case 300:
                return "无法连接服务器";
            case 301:
                return "连接服务器超时";
            case 302:
                return "服务器繁忙";
            case 303:
                return "服务器未知错误";
            // Codes outside the table still produce text that includes the number, for example 999
            // gives "未知错误(999)".
            default:
                return "未知错误(" + code + ")";
        }
    }
}
