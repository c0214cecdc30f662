/*
 * Serializable record of one award posted to a class, as its field comments describe. It holds ids
 * for the award, school and class, a title, type and rank, the poster's name and time, a read
 * marker and the awarded students. The getters and setters only store and return values, with no
 * validation or conversion. Each field is null until its setter runs.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PraiseColumData implements Serializable {
    private String id;// 获得奖状Id
    private String schoolId;// 学校id
    private String teamId;// 班级id
    private String content;// 标题
    private String medalId;// 奖状类型
    private String medalRank;// 奖状等级
    /**
     * The posting time, poster name and read marker stay as raw strings. Nothing here parses them,
     * so their format is whatever the filler supplies.
     */
    private String postTime;
    private String posterName;
    private String isRead;

    public String getId() {
        return id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getContent() {
        return content;
    }

    public String getMedalId() {
        return medalId;
    }

    public String getMedalRank() {
        return medalRank;
    }


    /**
     * Returns null until setStudents has been called. Otherwise it returns the same list object
     * that was stored.
     */
    public ArrayList<StudentInfoModel> getStudents() {
        return students;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }

    public void setMedalRank(String medalRank) {
        this.medalRank = medalRank;
    }



    public void setStudents(ArrayList<StudentInfoModel> students) {
        this.students = students;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    /**
     * Declared after the methods, this is still an ordinary instance field and is reached through
     * getStudents and setStudents.
     */
    private ArrayList<StudentInfoModel> students;//获奖学生

}
