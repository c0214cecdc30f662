/*
 * A thin singleton over Universal Image Loader's global ImageLoader, which must be initialised
 * with a configuration before ImageLoader here is called. Each call fills one shared options
 * builder with placeholder and corner settings, builds the options and starts an asynchronous
 * display. A listener fades each URI in the first time it loads and shows it directly afterwards.
 * The static release drops the listener's history and the instance, so the next getInstance starts
 * fresh.
 */
package com.bellatro.lib.aswkrecordlib.temp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderUtil {

    private static ImageLoaderUtil instance;

    private DisplayImageOptions options;

    private AnimateFirstDisplayListener mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();

    /**
     * One builder is reused for every call, so each call's placeholder and displayer overwrite the
     * previous ones. Memory and disk caching and exact scaling are the same for all calls.
     */
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true);

    public static ImageLoaderUtil getInstance(Context context) {

        if (instance == null) {

            // Only the first caller's context reaches the constructor, which does not keep it.
            instance = new ImageLoaderUtil(context.getApplicationContext());

        }

        return instance;
    }

    public ImageLoaderUtil(Context context) {

    }

    public void ImageLoader(String bitmapPath, ImageView imageView, int radius, int default_res) {
        // A null or empty path becomes "", which the loader treats as an empty URI and answers
        // with the default_res image.
        String url = "";
        if (bitmapPath != null && !TextUtils.isEmpty(bitmapPath)) {
            url = bitmapPath;
        }

        builder.showImageOnLoading(default_res).showImageForEmptyUri(default_res).showImageOnFail(default_res);

        if (radius > 0) {

            // The radius is in pixels, e.g. 10 rounds the corners by 10 pixels; 0 or less gives
            // square corners.
            builder.displayer(new RoundedBitmapDisplayer(radius));

        } else {

            builder.displayer(new SimpleBitmapDisplayer());
        }

        options = builder.build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, mAnimateFirstDisplayListener);
    }

    public MemoryCache getMemoryCache() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache();
    }

    public DiskCache getDiskCache() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                List<String> images = displayedImages;
                // Only successful loads count. For example, the first load of a URI fades in over
                // 1000 ms, and any later load of the same URI appears without animation.
                boolean firstDisplay = images != null && !images.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                    images.add(imageUri);
                }
            }
        }

        public void release() {
            if (displayedImages != null) {
                displayedImages.clear();
                // After release the list is null, so firstDisplay stays false and no further
                // fade-ins happen.
                displayedImages = null;
            }
        }
    }

    public void insideRelease() {
        if (mAnimateFirstDisplayListener != null) {
            mAnimateFirstDisplayListener.release();
            // Once this is nulled, later ImageLoader calls pass null as the listener.
            mAnimateFirstDisplayListener = null;
        }
    }

    public static void release() {
        if (instance != null) {
            instance.insideRelease();
            instance = null;
        }
    }
}
