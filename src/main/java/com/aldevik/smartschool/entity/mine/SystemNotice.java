/*
 * Holds one system notice built through its setters; title and date can be read back, but noticeId
 * cannot.
 */
package com.aldevik.smartschool.entity.mine;

/**
 * A notice from the system.
 */
public class SystemNotice {
    private int noticeId;
    private String title;
    /**
     * Kept as text; no parsing or format check happens here.
     */
    private String date;

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
