/*
 * Extends the download library's simple listener so progress arrives together with the file's
 * total length. onStart stores the length, and each single-value progress callback is forwarded to
 * a two-argument hook that subclasses override.
 */
package com.aldevik.smartschool.utils;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

/**
 * 安装包下载的回调：在 onStart 记下文件总长度，进度以（总长度，已下载长度）回调
 */
public class ApkDownLoadListener extends SimpleDListener {
    /**
     * Total length captured in onStart. It stays 0 if progress is reported before onStart runs.
     */
    private int fileLength;

    /**
     * Keeps the super call before storing the length, so base behaviour runs first.
     */
    @Override
    public void onStart(String fileName, String realUrl, int fileLength) {
        super.onStart(fileName, realUrl, fileLength);
        this.fileLength = fileLength;
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // Forwards to the two-argument hook, for example (1000, 250) when 250 of 1000 units have
        // arrived.
        onProgress(fileLength, progress);
    }

    /**
     * Empty hook meant to be overridden. The arguments are the stored total and the current
     * amount, in that order.
     */
    public void onProgress(int total_size, int current_size) {
    }
}
