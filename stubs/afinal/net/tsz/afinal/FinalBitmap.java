// Stands in for afinal's FinalBitmap: loads an image from a URL or file path into an ImageView off the main thread, with a small memory cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static FinalBitmap sInstance;
    private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FinalBitmap");
        t.setDaemon(true);
        return t;
    });
    /** The uri each view was last asked to show, so a late answer for an older uri is dropped. */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private FinalBitmap() {
    }

    /**
     * The context is not used here; afinal's create uses it to place its disk cache, which this
     * stub lacks, keeping only the memory cache.
     */
    public static synchronized FinalBitmap create(Context context) {
        if (sInstance == null) sInstance = new FinalBitmap();
        return sInstance;
    }

    /** Shows loadingBitmap at once, then the image at uri, or loadfailBitmap when it can't be had. */
    public void display(final ImageView imageView, final String uri, Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
        wanted.put(imageView, uri);
        Bitmap cached = uri == null ? null : cache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(loadingBitmap);
        if (uri == null || uri.isEmpty()) {
            imageView.setImageBitmap(loadfailBitmap);
            return;
        }
        pool.execute(() -> {
            Bitmap bitmap = null;
            try {
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
                }
            } catch (Exception ignored) {
                // shown as failed below
            }
            if (bitmap != null) cache.put(uri, bitmap);
            final Bitmap result = bitmap != null ? bitmap : loadfailBitmap;
            main.post(() -> {
                if (uri.equals(wanted.get(imageView))) imageView.setImageBitmap(result);
            });
        });
    }
}
