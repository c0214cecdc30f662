/*
 * Read-only pair of id and title. It has no setters, so the fields keep whatever values filled
 * them.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * A catalogue entry of the micro-lecture home page.
 */
public class CatalogList {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
