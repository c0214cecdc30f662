/*
 * Plain data holder with getters only; the unread count defaults to 0 and the strings to null
 * until the fields are filled.
 */
package com.aldevik.smartschool.entity;

/**
 * One tile of the home grid: title, icon and unread count.
 */
public class HomeGridViewItem {
    private String itemTitle;
    private String itemImageUrl;
    private int itemNotificationsNum;

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public int getItemNotificationsNum() {
        return itemNotificationsNum;
    }
}
