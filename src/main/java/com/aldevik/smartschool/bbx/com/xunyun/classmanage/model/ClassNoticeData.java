/*
 * Carries one class notice with its poster, title, content, planned time and attached files, all
 * readable only through getters. Java serialization of an instance also needs every
 * CommonFileModel in files to be serializable. teamId and postId are ints that read 0 when unset.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级通知: a notice of the class, with its files.
 */
public class ClassNoticeData implements Serializable {
    private String id;
    private int teamId;
    private int postId;
    private String posterName;
    private String title;
    private String content;
    private String planTime;
    private ArrayList<CommonFileModel> files;

    public String getId() {
        return id;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getPostId() {
        return postId;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPlanTime() {
        return planTime;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }
}
