/*
 * Wraps the Universal Image Loader singleton. The constructor sets up the library's global
 * configuration, and ImageLoader shows a URI in an ImageView with a placeholder and optional
 * rounded corners. One instance built from the application context is reached through getInstance,
 * and its nested listener fades each image in the first time its URI is shown. release drops the
 * instance, after which the next getInstance builds a new one and passes a fresh configuration to
 * the library.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;
    private DisplayImageOptions options;
    private AnimateFirstDisplayListener mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
    /**
     * Shared, mutable builder. Every display call sets all three placeholders and the displayer
     * before building, so nothing from an earlier call carries over.
     */
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true);


    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static ImageLoaderUtil getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoaderUtil(context.getApplicationContext());
        return instance;
    }

    //构造中，直接配置了ImagerLoader的Configuration
    public ImageLoaderUtil(Context context) {
        // Keeps images in memory at most 800x800 and one size per URI, in a 2 MB usage-frequency
        // cache, with three loader threads below normal priority. Newest requests are served
        // first, and downloads use a 10 s connect timeout and a 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(800, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
                .writeDebugLogs() // Remove for release app
                .build();
        // Configures the library's process-wide singleton, so this setup affects every ImageLoader
        // use in the app.
        ImageLoader.getInstance().init(config);
    }


    public void ImageLoader(String uri, ImageView imageView, int corner, int defaultDrawable) {//配置带有默认的图片
        // A null or empty URI becomes "", which the library treats as empty and answers with
        // defaultDrawable.
        if (uri == null || TextUtils.isEmpty(uri))
            uri = "";
        builder.showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable);

        // For example, corner 8 rounds the corners by 8 pixels, while 0 or a negative value shows
        // the bitmap unchanged.
        if (corner > 0)
            builder.displayer(new RoundedBitmapDisplayer(corner));
        else
            builder.displayer(new SimpleBitmapDisplayer());
        // options is reassigned on each call, so it reflects only the latest call.
        options = builder.build();
        ImageLoader.getInstance().displayImage(uri, imageView, options,
                mAnimateFirstDisplayListener);

    }

    public MemoryCache getMemoryCache() {
        return ImageLoader.getInstance().getMemoryCache();
    }

    public DiskCache getDiskCache() {
        return ImageLoader.getInstance().getDiskCache();
    }

    public void insideRelease() {
        if (mAnimateFirstDisplayListener != null) {
            mAnimateFirstDisplayListener.release();
            mAnimateFirstDisplayListener = null;
        }
    }

    public static void release() {
        if (instance != null) {
            // Clears the listener's history first, then drops the instance.
            instance.insideRelease();
            instance = null;
        }
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Grows by one entry per distinct URI and is emptied only by release.
         */
        private List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // After release the list is null, so later callbacks do nothing.
            if (loadedImage != null && displayedImages != null) {
                ImageView imageView = (ImageView) view;
                // A URI already in the list skips the 1000 ms fade, so reloading the same image
                // appears at once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                    displayedImages.add(imageUri);
                }
            }
        }

        public void release() {
            if (displayedImages != null) {
                displayedImages.clear();
                displayedImages = null;
            }
        }

    }

}
