/*
 * Holds one timetable entry: a course name cut to at most two characters, the teacher's name,
 * start and end times, a display flag, a today flag and the rectangle where the entry is drawn.
 * The constructor passes its values through the setters, so the name limit applies from creation
 * on. The rectangle starts empty and is always updated in place.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.Date;

/**
 * 课程数据
 */

public class CourseData {
    /**
     * 课程名称
     * 如"数学"，"化学" ，"语文" ，"上午两节精彩的课"
     */
    private String courseName;
    /**
     * 主讲老师
     * 如"王老师","潘老师"
     */
    private String compereName;
    /**
     * 课程从几点开始
     */
    private Date start;
    /**
     * 课程到几点结束
     */
    private Date end;
    /**
     * 是否在显示区域内
     */
    private boolean isUseful;

    /**
     * 显示范围
     */
    private Rect showRange;

    /**
     * 是否是今日课程
     */
    private boolean isToday;

    public CourseData(boolean isUseful, String courseName, String compereName, Date start, Date end) {
        setUseful(isUseful);
        setCourseName(courseName);
        setCompereName(compereName);
        setStart(start);
        setEnd(end);
        // Created here so getShowRange never returns null and setShowRange can update it in place.
        this.showRange = new Rect();
        this.isToday = false;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        //课程名称最多显示两个字符
        if (courseName!=null&&!TextUtils.isEmpty(courseName)&&courseName.length()>2){
            courseName=courseName.substring(0,2);
        }
        this.courseName = courseName;
    }

    public String getCompereName() {
        return compereName;
    }

    public void setCompereName(String compereName) {
        this.compereName = compereName;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Rect getShowRange() {
        return showRange;
    }

    public void setShowRange(int left, int top, int right, int bottom) {
        // Changes the existing Rect, so a Rect obtained earlier from getShowRange sees the new
        // bounds.
        this.showRange.set(left, top,right,bottom);
    }

    public boolean isUseful() {
        return isUseful;
    }

    public void setUseful(boolean useful) {
        isUseful = useful;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }
}
