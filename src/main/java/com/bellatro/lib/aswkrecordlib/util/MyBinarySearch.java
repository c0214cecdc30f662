/*
 * Finds the index of the point at or just before a given time in a list of PointBean objects
 * sorted ascending by getTime. pointBinarySearch narrows the range [low, i], and isMatch compares
 * the midpoint with its neighbour to decide whether to stop, go left or go right. A time before
 * the first point maps to 0, one after the last maps to size - 1, and an empty list gives -1.
 */
package com.bellatro.lib.aswkrecordlib.util;

import com.bellatro.lib.aswkplaylib.bean.PointBean;

import java.util.ArrayList;

/**
 * 二分算法：查找数据的位置
 */
public class MyBinarySearch {
    private static final int MATCH = 1;
    private static final int MATCH_HEIGHT = 2;
    private static final int MATCH_LOW = 3;
    private static final int HEIGHEST = 4;
    private static final int LOWEST = 5;

    /**
     * With times 10, 20, 30: scale 25 returns 1 on the first pass. Scale 35 goes right to middle 2
     * and returns 2 via HEIGHEST. Scale 5 goes left to middle 0 and returns 0 via LOWEST.
     */
    public static int pointBinarySearch(ArrayList<Object> dataSource, long scale) {
        int low = 0;
        int height = dataSource.size();
        int middle;
        int i = height - 1;
        if ((low > i) || (low > height - 1)) {
            return -1;
        }
        // i only ever decreases from height - 1, so this condition stays true and the search ends
        // through one of the returns inside the loop.
        while (i <= height - 1) {
            middle = low + ((i - low) >> 1);
            int b = isMatch(scale, middle, dataSource, height);
            if (b == MATCH) {
                return middle;
            } else if (b == MATCH_LOW) {
                i = middle - 1;
            } else if (b == MATCH_HEIGHT) {
                low = middle + 1;
            } else if (b == HEIGHEST) {
                return dataSource.size() - 1;
            } else if (b == LOWEST) {
                return 0;
            }

        }
        return -1;
    }

    /**
     * 返回1：等于middle，或落在middle与后一个元素之间 2：比middle及后一个都大 3：比middle小
     * 4：索引超出预期，最大值 5：索引超出预期，小于零
     */
    private static int isMatch(long scale, int middle, ArrayList<Object> dataSource, int height) {
        if (scale > ((PointBean) dataSource.get(middle)).getTime()) {
            if ((middle + 1) >= height) {
                return HEIGHEST;
            }
            if (scale < ((PointBean) dataSource.get(middle + 1)).getTime()) {
                return MATCH;
            } else {
                return MATCH_HEIGHT;
            }
        } else if (scale < ((PointBean) dataSource.get(middle)).getTime()) {
            if (middle <= 0) {
                return LOWEST;
            }
            if (scale > ((PointBean) dataSource.get(middle - 1)).getTime()) {
                return MATCH_LOW;
            } else {
                return MATCH_LOW;
            }
        } else {
            return MATCH;
        }
    }

}
