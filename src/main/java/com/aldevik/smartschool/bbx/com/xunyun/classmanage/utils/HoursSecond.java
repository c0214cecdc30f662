/*
 * Supplies zero-padded hour strings "00" to "23" and minute/second strings "00" to "59", and
 * converts between those strings, list indexes and "HH:mm:ss" text. Both lists are static, shared
 * by every caller and filled lazily: each method recreates a list that release set to null and
 * refills one that is empty before using it. getHours and getSecond return the shared lists
 * themselves, so a caller that changes one changes it for everyone.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import java.util.ArrayList;

public class HoursSecond {
    /**
     * Public, and null after release, so other code should reach it through the getters, which
     * rebuild it.
     */
    public static ArrayList<String> hoursList = new ArrayList<String>();//存放小时
    public static ArrayList<String> secondList = new ArrayList<String>();//存放分钟和秒数

    /**
     * The lists become null after release; every getter recreates them on next use.
     */
    public static void release() {
        if (hoursList != null) {
            hoursList.clear();
            hoursList = null;
        }
        if (secondList != null) {
            secondList.clear();
            secondList = null;
        }
    }

    public final static ArrayList<String> getHours() {
        if (hoursList == null) {
            hoursList = new ArrayList<String>();
        }
        if (hoursList.size() == 0) {
            initHours();
        }
        return hoursList;
    }

    private static void initHours() {
        hoursList.clear();
        // Yields 24 entries. The hour-0 branch and the 1-to-9 branch both give a leading zero, so
        // 7 becomes "07" while 15 stays "15".
        for (int huors = 0; huors < 24; huors++) {
            if (huors == 0) {
                hoursList.add("00");
            } else {
                if (huors > 0 && huors <= 9) {
                    hoursList.add("0" + huors);
                } else {
                    hoursList.add(huors + "");
                }
            }
        }
    }

    public final static ArrayList<String> getSecond() {
        if (secondList == null) {
            secondList = new ArrayList<String>();
        }
        if (secondList.size() == 0) {
            initSecond();
        }
        return secondList;
    }

    private static void initSecond() {
        secondList.clear();
        // Same padding as initHours over 60 values, so index n always holds the two-digit form of
        // n.
        for (int second = 0; second < 60; second++) {
            if (second == 0) {
                secondList.add("00");
            } else if (second > 0 && second <= 9) {
                secondList.add("0" + second);
            } else {
                secondList.add(second + "");
            }
        }
    }

    public final static int getHourIndex(String huorsString) {
        if (hoursList == null) {
            hoursList = new ArrayList<String>();
        }
        if (hoursList.size() == 0) {
            initHours();

        }

        // Lookup is by exact string, so "9" returns -1 while "09" returns 9.
        return hoursList.indexOf(huorsString);
    }

    public final static int getMinSecIndex(String minSecString) {
        if (secondList == null) {
            secondList = new ArrayList<String>();
        }
        if (secondList.size() == 0) {
            initSecond();

        }

        // Same exact match, giving -1 for anything not in the form "00" to "59".
        return secondList.indexOf(minSecString);
    }

    public final static String getHoursSecond(int selectedHoursIndex,
                                              int selectedMinIndex, int selectedSecIndex) {
        if (hoursList == null) {
            hoursList = new ArrayList<String>();
        }
        if (secondList == null) {
            secondList = new ArrayList<String>();
        }
        if (hoursList.size() == 0) {
            initHours();
        }

        if (secondList.size() == 0) {
            initSecond();
        }
        // Each part is appended only when its index is in range, so a bad index drops that part
        // and its colon. For example, (9, 5, 30) gives "09:05:30", (9, -1, 30) gives "09:30", and
        // three out-of-range indexes give "".
        String strValue = "";
        if (selectedHoursIndex >= 0 && selectedHoursIndex < hoursList.size()) {
            strValue += hoursList.get(selectedHoursIndex);
        }
        if (selectedMinIndex >= 0 && selectedMinIndex < secondList.size()) {
            strValue += ":" + secondList.get(selectedMinIndex);
        }
        if (selectedSecIndex >= 0 && selectedSecIndex < secondList.size()) {
            strValue += ":" + secondList.get(selectedSecIndex);
        }
        return strValue;
    }
}
