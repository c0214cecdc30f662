// Stands in for the AigeStudio downloader's SimpleDListener: what DLManager reports about a download (called on its worker thread).
package cn.aigestudio.downloader.interfaces;

import java.io.File;

public class SimpleDListener {
    public void onPrepare() {
    }

    /** fileName: the file's name; realUrl: the address it comes from after redirects; fileLength: bytes, 0 when unknown. */
    public void onStart(String fileName, String realUrl, int fileLength) {
    }

    /** progress: bytes downloaded so far. */
    public void onProgress(int progress) {
    }

    /** progress: bytes downloaded when stopped. */
    public void onStop(int progress) {
    }

    public void onFinish(File file) {
    }

    /** status: the HTTP status, or -1 when no answer came. */
    public void onError(int status, String error) {
    }
}
