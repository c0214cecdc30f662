/*
 * Read-only record of one popular lecture, as the home page lists it inside WeiKeMainModel's
 * hotLessons. It has only getters, so values are fixed once the fields are filled.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * A popular micro lecture on the home page; playLength is null when the server does not know it.
 */
public class HotLessons {
    private String id;
    private String uuid;
    private String title;
    private String name;
    private String thumbUrl;
    private String entityPath;
    /**
     * A primitive long, so it reads 0 when never filled, unlike playLength.
     */
    private long lessonLength;
    /**
     * Boxed, so getPlayLength must be null-checked before auto-unboxing, or it throws
     * NullPointerException.
     */
    private Long playLength;
    private String playNumber;
    private String md5;
    private String type;

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getEntityPath() {
        return entityPath;
    }

    public long getLessonLength() {
        return lessonLength;
    }

    public Long getPlayLength() {
        return playLength;
    }

    public String getPlayNumber() {
        return playNumber;
    }

    public String getMd5() {
        return md5;
    }

    public String getType() {
        return type;
    }
}
