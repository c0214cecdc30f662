/*
 * Carries descriptive strings, timing and version numbers, a background colour, a head-display
 * flag, the screen size and an ordered PointBean list from the play library. It only stores values
 * and derives or validates nothing.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import com.bellatro.lib.aswkplaylib.bean.PointBean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 白板内容数据bean
 *
 */
public class PointListBean implements Serializable {
    private String title;
    private String startDate;
    private String endDate;
    private String owner;
    private int totalTime;
    private int version;
    private String MD5;
    private String ownerName;
    private String studyGoal;
    private int backgroundColor;
    private boolean isShowHead;
    /**
     * The screen size is kept as floats exactly as set.
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * Stored and returned by reference, so callers share one ArrayList with this bean.
     */
    private ArrayList<PointBean> pointList;

    public void setPointList(ArrayList<PointBean> pointList) {
        this.pointList = pointList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The parameter differs from the field only by letter case, so the field is assigned without
     * this.
     */
    public void setMD5(String mD5) {
        MD5 = mD5;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setStudyGoal(String studyGoal) {
        this.studyGoal = studyGoal;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * With no other constructor, every field starts at its Java default: 0, false or null.
     */
    public PointListBean() {
    }

    public ArrayList<PointBean> getPointList() {
        return pointList;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOwner() {
        return owner;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getVersion() {
        return version;
    }

    public String getMD5() {
        return MD5;
    }

    public String getOwnerName() {
        return ownerName;
    }


    public String getStudyGoal() {
        return studyGoal;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Reads false until setShowHead(true) is called.
     */
    public boolean isShowHead() {
        return isShowHead;
    }

    public void setShowHead(boolean isShowHead) {
        this.isShowHead = isShowHead;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }


}
