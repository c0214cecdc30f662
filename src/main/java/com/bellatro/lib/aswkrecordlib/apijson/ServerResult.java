package com.bellatro.lib.aswkrecordlib.apijson;

/**
 * 处理与服务器结果相关的类
 */
public class ServerResult {

    /**
     * 数据请求是否成功的一致判断标准
     *
     * @param result 结果
     * @return 是否成功
     */
    public static boolean isRequestSuccess(String result) {
        //        0：成功
        return result != null && result.trim().length() == 1 && result.trim().equals("0");
    }
}
