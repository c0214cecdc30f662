/*
 * Result of one published homework for a class: three counts kept as Strings and one
 * WeikeRecordListModel row per pupil.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.util.List;

/**
 * How the pupils of a class did on a published micro-lecture homework.
 */
public class WeikePublishedDetailModel {
    private String finishedCount;
    private String partFinishedCount;
    private String unFinishedCount;
    /**
     * Null when the list was not filled, so check it before iterating.
     */
    private List<WeikeRecordListModel> recordList;

    public String getFinishedCount() {
        return finishedCount;
    }

    public String getPartFinishedCount() {
        return partFinishedCount;
    }

    public String getUnFinishedCount() {
        return unFinishedCount;
    }

    public List<WeikeRecordListModel> getRecordList() {
        return recordList;
    }


    /**
     * One pupil's record: finishedFlag 1 finished, 2 partly, 3 not; with the teacher's review and reward.
     */
    public static class WeikeRecordListModel {
        private String userId;
        private String userName;
        /**
         * Kept as a String, so compare it with "1", "2" or "3", not with ints.
         */
        private String finishedFlag;
        private String reviews;
        private String reward;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getFinishedFlag() {
            return finishedFlag;
        }

        public String getReviews() {
            return reviews;
        }

        public String getReward() {
            return reward;
        }
    }
}
