/*
 * Serializable record of one published homework: its id, title, publisher, formatted finish date
 * and finished count, plus the lectures it contains. The nested lecture type is Serializable too,
 * so a whole entry can go into an Intent or Bundle. Only a lecture's finished flag and last play
 * time can be changed, so a screen can mark a lecture watched without rebuilding the list.
 */
package com.bellatro.lib.aswkrecordlib.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Micro-lecture homework published to a child's class, with its lectures.
 */
public class WkHomeworkListBean implements Serializable {
    private String publishMicroLessonId;
    private String title;
    private String publisherId;
    private String publisherName;
    private String fmtFinishedDate;
    /**
     * The finished count is kept as text, not as a number.
     */
    private String finishedCount;
    /**
     * Declared as ArrayList, which is Serializable, though the getter hands it out as List. The
     * getter returns this same list, not a copy, and it is null if never set.
     */
    private ArrayList<MicroArray> microArray;

    public String getPublishMicroLessonId() {
        return publishMicroLessonId;
    }

    public String getTitle() {
        return title;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getFmtFinishedDate() {
        return fmtFinishedDate;
    }

    public String getFinishedCount() {
        return finishedCount;
    }

    public List<MicroArray> getMicroArray() {
        return microArray;
    }

    /**
     * A lecture of the homework; finishedFlag "1" once the child has watched it.
     */
    public static class MicroArray implements Serializable {
        private String id;
        private String title;
        private String httpUrl;
        private String thumbUrl;
        private String finishedFlag;
        private String formatLastPlayTime;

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

        public String getFinishedFlag() {
            return finishedFlag;
        }

        public void setFinishedFlag(String finishedFlag) {
            this.finishedFlag = finishedFlag;
        }

        public String getFormatLastPlayTime() {
            return formatLastPlayTime;
        }

        public void setFormatLastPlayTime(String formatLastPlayTime) {
            this.formatLastPlayTime = formatLastPlayTime;
        }
    }
}
