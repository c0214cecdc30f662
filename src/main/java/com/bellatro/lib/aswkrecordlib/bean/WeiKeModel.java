/*
 * Server-side lecture record. It is read-only except for the open flag, which is the only field
 * that can change after loading. A list uses that flag to track which row is expanded.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * A micro lecture kept on the server; playLength is null when the server does not know it; open marks an expanded list row.
 */
public class WeiKeModel {
    private String uuid;
    private String id;
    private String title;
    private String httpUrl;
    private String thumbUrl;
    private String createDate;
    private String description;
    /**
     * lessonLength is primitive and reads 0 when absent. playLength is boxed and must be
     * null-checked before unboxing.
     */
    private long lessonLength;
    private Long playLength;
    private String md5;
    private String type;
    private String serverName;
    /**
     * Defaults to false, so every row starts collapsed until setOpen(true) is called.
     */
    private boolean open;

    public String getUuid() {
        return uuid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDescription() {
        return description;
    }

    public long getLessonLength() {
        return lessonLength;
    }

    public Long getPlayLength() {
        return playLength;
    }

    public String getMd5() {
        return md5;
    }

    public String getType() {
        return type;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
