/*
 * Read-only homework record. It names the class through relateId and relateName and carries its
 * dates, its unfinished count and the lectures it includes. It and the nested RealMicro implement
 * Serializable, so the whole object serializes as long as the concrete list held in realMicroList
 * is also serializable.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Micro lectures published as homework to a class.
 */
public class WeikePublishedModel implements Serializable {
    private String publishMicroLessonId;
    private String relateId;
    private String relateName;
    private String title;
    /**
     * Dates stay as the server's strings; nothing here parses them.
     */
    private String startDate;
    private String finishedDate;
    private String unFinishedCount;
    private List<RealMicro> realMicroList;

    public String getPublishMicroLessonId() {
        return publishMicroLessonId;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getRelateName() {
        return relateName;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getFinishedDate() {
        return finishedDate;
    }

    public String getUnFinishedCount() {
        return unFinishedCount;
    }

    public List<RealMicro> getRealMicroList() {
        return realMicroList;
    }


    /**
     * A micro lecture of the homework.
     */
    public static class RealMicro implements Serializable {
        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }
    }
}
