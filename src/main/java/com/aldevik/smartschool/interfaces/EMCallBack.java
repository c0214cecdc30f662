/*
 * Declares package-private success, failure and progress callbacks that take no arguments.
 */
package com.aldevik.smartschool.interfaces;

/**
 * 环信系统客户端回调接口
 */
interface EMCallBack {

    void onFailure();
    void onSuccess();
    void onProgress();
}
