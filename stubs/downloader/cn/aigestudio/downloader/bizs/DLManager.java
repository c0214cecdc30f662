// Stands in for the AigeStudio downloader's DLManager: downloads a URL into a folder on a worker thread, one task per URL.
package cn.aigestudio.downloader.bizs;

import android.content.Context;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLManager {
    private static DLManager sInstance;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private DLManager() {
    }

    public static synchronized DLManager getInstance(Context context) {
        if (sInstance == null) sInstance = new DLManager();
        return sInstance;
    }

    /**
     * Downloads url into dirPath/fileName. With resume, a partly downloaded file is continued
     * where it ends; else it starts afresh. A URL already downloading is not started twice.
     */
    public void dlStart(String url, String dirPath, String fileName, boolean resume, SimpleDListener listener) {
        Task task = new Task(url, new File(dirPath, fileName), resume, listener);
        if (tasks.putIfAbsent(url, task) == null) {
            Thread t = new Thread(task, "DLManager");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Stops the download of url, keeping what has come; the listener hears onStop. */
    public void dlStop(String url) {
        Task task = tasks.get(url);
        if (task != null) task.stopped = true;
    }

    /** Stops the download of url and deletes its file. */
    public void dlCancel(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.cancelled = true;
            task.stopped = true;
        }
    }

    private class Task implements Runnable {
        final String url;
        final File file;
        final boolean resume;
        final SimpleDListener listener;
        volatile boolean stopped;
        volatile boolean cancelled;

        Task(String url, File file, boolean resume, SimpleDListener listener) {
            this.url = url;
            this.file = file;
            this.resume = resume;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            int done = 0;
            try {
                listener.onPrepare();
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long have = resume && file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
                int code = conn.getResponseCode();
                if (code >= 300) {
                    listener.onError(code, conn.getResponseMessage());
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                done = append ? (int) have : 0;
                long length = conn.getContentLengthLong();
                listener.onStart(file.getName(), conn.getURL().toString(), length < 0 ? 0 : (int) (done + length));
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[16 * 1024];
                    long last = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (stopped) break;
                        out.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 200) {
                            last = now;
                            listener.onProgress(done);
                        }
                    }
                }
                if (cancelled) {
                    file.delete();
                } else if (stopped) {
                    listener.onStop(done);
                } else {
                    listener.onProgress(done);
                    listener.onFinish(file);
                }
            } catch (IOException e) {
                if (cancelled) file.delete();
                else if (stopped) listener.onStop(done);
                else listener.onError(-1, String.valueOf(e.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
                tasks.remove(url, this);
            }
        }
    }
}
