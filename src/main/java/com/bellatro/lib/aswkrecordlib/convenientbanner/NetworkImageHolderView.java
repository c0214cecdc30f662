/*
 * Banner page for a MicroBanners item. createView makes one ImageView stretched to fill the page,
 * and UpdateUI asks the shared ImageLoader to load the banner's imageUrl into it.
 */
package com.bellatro.lib.aswkrecordlib.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.MicroBanners;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holder that shows one image banner of the home page.
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<MicroBanners> {
    /**
     * Set by createView, so UpdateUI must follow createView on the same holder, as CBPageAdapter
     * does.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, MicroBanners data) {
        // BaseData builds the display options from the default_img drawable.
        ImageLoader.getInstance().displayImage(data.getImageUrl(), imageView,
                BaseData.getInstance().getDisplayImageOptions(R.drawable.default_img));
    }
}
