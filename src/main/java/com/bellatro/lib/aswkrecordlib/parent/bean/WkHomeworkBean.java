/*
 * Serializable data holder for one published homework and its micro-lessons, with plain getters
 * and setters and no checks or conversion. Dates arrive as already formatted strings.
 * WeikeInnerBean describes each micro-lesson with fields such as httpUrl, thumbUrl, md5 and
 * finishedFlag.
 */
package com.bellatro.lib.aswkrecordlib.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the default one, derived from the class's members, changes
 * whenever a field is added or removed, and older serialized copies then fail to load.
 */
public class WkHomeworkBean implements Serializable {

    /**
     * Kept as display text; nothing here parses or validates the format.
     */
    private String fmtStartDate;
    private String fmtFinishedDate;
    private String publishMicroLessonId;
    private int publiserId;
    private String publisherName;
    /**
     * An int, so it reads 0 when never set rather than null.
     */
    private int finishedCount;
    private String subjectName;
    private String title;
    /**
     * Null until set; the getter hands back this same list, so changing it changes the bean.
     */
    private ArrayList<WeikeInnerBean> microArray;

    public String getFmtStartDate() {
        return fmtStartDate;
    }

    public void setFmtStartDate(String fmtStartDate) {
        this.fmtStartDate = fmtStartDate;
    }

    public String getFmtFinishedDate() {
        return fmtFinishedDate;
    }

    public void setFmtFinishedDate(String fmtFinishedDate) {
        this.fmtFinishedDate = fmtFinishedDate;
    }

    public String getPublishMicroLessonId() {
        return publishMicroLessonId;
    }

    public void setPublishMicroLessonId(String publishMicroLessonId) {
        this.publishMicroLessonId = publishMicroLessonId;
    }

    public int getPubliserId() {
        return publiserId;
    }

    public void setPubliserId(int publiserId) {
        this.publiserId = publiserId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<WeikeInnerBean> getMicroArray() {
        return microArray;
    }

    public void setMicroArray(ArrayList<WeikeInnerBean> microArray) {
        this.microArray = microArray;
    }

    /**
     * A non-static inner class, so each instance holds a hidden link to an enclosing
     * WkHomeworkBean; that outer object is serialized along with it and must exist to create one
     * (outer.new WeikeInnerBean()).
     */
    public class WeikeInnerBean implements Serializable{

        private String id;
        private String title;
        private String httpUrl;
        private String thumbUrl;
        private String md5;
        private String formatLastPlayTime;
        /**
         * Defaults to 0 when never set.
         */
        private int finishedFlag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getFormatLastPlayTime() {
            return formatLastPlayTime;
        }

        public void setFormatLastPlayTime(String formatLastPlayTime) {
            this.formatLastPlayTime = formatLastPlayTime;
        }

        public int getFinishedFlag() {
            return finishedFlag;
        }

        public void setFinishedFlag(int finishedFlag) {
            this.finishedFlag = finishedFlag;
        }
    }
}
