/*
 * Getter-only data holder for one message list row. time is a java.util.Date that stays null until
 * set, and the unread count is 0 unless set.
 */
package com.aldevik.smartschool.entity;

import java.util.Date;

/**
 * One row of a message-function list: title, icon, last content, its time and unread count.
 */
public class MessageFunctionListModel {
    private String itemTitle;
    private String itemImageUrl;
    private String content;
    /**
     * The getter returns this same mutable Date, so every caller shares one object.
     */
    private Date time;
    private int itemNotificationsNum;

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public String getContent() {
        return content;
    }

    public Date getTime() {
        return time;
    }

    public int getItemNotificationsNum() {
        return itemNotificationsNum;
    }
}
