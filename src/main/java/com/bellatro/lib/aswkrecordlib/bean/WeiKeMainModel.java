/*
 * Root object of the home page response, tying together the MicroBanners for the banner, the
 * CatalogList entries and the HotLessons. The lists stay null when not filled, so callers check
 * them before iterating. The three counts are Strings, not numbers.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.util.List;

/**
 * The micro-lecture home page: banners, catalogue, popular lectures and counts.
 */
public class WeiKeMainModel {
    private List<MicroBanners> microBanners;
    private List<CatalogList> catalogList;
    private List<HotLessons> hotLessons;
    private String currentDayCount;
    private String currentMonthCount;
    private String allCount;

    public List<MicroBanners> getMicroBanners() {
        return microBanners;
    }

    public List<CatalogList> getCatalogList() {
        return catalogList;
    }

    public List<HotLessons> getHotLessons() {
        return hotLessons;
    }

    public String getCurrentDayCount() {
        return currentDayCount;
    }

    public String getCurrentMonthCount() {
        return currentMonthCount;
    }

    public String getAllCount() {
        return allCount;
    }
}
