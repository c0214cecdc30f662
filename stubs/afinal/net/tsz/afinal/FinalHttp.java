// Stands in for afinal's FinalHttp: form posts (fields and files) and downloads over HttpURLConnection, reported on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, String> headers = new LinkedHashMap<>();
    private int timeout = 30 * 1000;

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Posts the params as a form (multipart when it holds files); the answer's text goes to onSuccess. */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        MAIN.post(callBack::onStart);
        POOL.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                AjaxParams body = params == null ? new AjaxParams() : params;
                conn.setRequestProperty("Content-Type", body.getContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    body.writeTo(out);
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) try (InputStream i = in) {
                    copy(i, buf, handler, null, -1);
                }
                final String text = buf.toString("UTF-8");
                if (handler.isStop()) return;
                if (code >= 300) {
                    final int status = code;
                    final String msg = conn.getResponseMessage();
                    MAIN.post(() -> callBack.onFailure(new IOException("HTTP " + status + " " + msg), status, text));
                } else {
                    MAIN.post(() -> callBack.onSuccess((T) text));
                }
            } catch (final IOException e) {
                if (!handler.isStop()) MAIN.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
        return handler;
    }

    /** Downloads url into the file target, reporting progress to onLoading and the file to onSuccess. */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> download(final String url, final String target, final AjaxCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        MAIN.post(callBack::onStart);
        POOL.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url);
                int code = conn.getResponseCode();
                if (code >= 300) {
                    final int status = code;
                    final String msg = conn.getResponseMessage();
                    if (!handler.isStop()) MAIN.post(() -> callBack.onFailure(new IOException("HTTP " + status + " " + msg), status, msg));
                    return;
                }
                final File file = new File(target);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                final long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out, handler, callBack, total);
                }
                if (handler.isStop()) return;
                MAIN.post(() -> callBack.onSuccess((T) file));
            } catch (final IOException e) {
                if (!handler.isStop()) MAIN.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
        return handler;
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // the body's own type (form or multipart) is set by post
            if (!e.getKey().equalsIgnoreCase("Content-Type")) conn.setRequestProperty(e.getKey(), e.getValue());
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out, HttpHandler<?> handler, final AjaxCallBack<?> progress,
                             final long total) throws IOException {
        byte[] buf = new byte[16 * 1024];
        long done = 0;
        long last = 0;
        for (int n; (n = in.read(buf)) != -1; ) {
            if (handler.isStop()) return;
            out.write(buf, 0, n);
            done += n;
            long now = System.currentTimeMillis();
            if (progress != null && (now - last >= 200 || done == total)) {
                last = now;
                final long current = done;
                MAIN.post(() -> progress.onLoading(total, current));
            }
        }
    }
}
