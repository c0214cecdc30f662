/*
 * Read-only banner record. NetworkImageHolderView passes imageUrl to the image loader for each
 * page of ConvenientBanner.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * A banner of the micro-lecture home page: its title and the address of its picture.
 */
public class MicroBanners {
    private String id;
    private String title;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
