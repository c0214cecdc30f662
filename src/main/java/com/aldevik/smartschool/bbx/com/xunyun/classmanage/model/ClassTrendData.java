/*
 * Carries one class-circle post: the poster's id, name and icon, the content, the post time and
 * any attached files, as read by ClassTrendAdapter. postTime must match yyyy-MM-dd HH:mm:ss for
 * the adapter to show a relative time, and a null or empty files list hides the image count.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级动态: a post in the class circle, with its files.
 */
public class ClassTrendData implements Serializable {
    private String id;
    private int teamId;
    private int posterId;
    private String posterName;
    private String posterIcon;
    private String content;
    private String postTime;
    private ArrayList<CommonFileModel> files;

    public String getId() {
        return id;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getPosterId() {
        return posterId;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterIcon() {
        return posterIcon;
    }

    public String getContent() {
        return content;
    }

    public String getPostTime() {
        return postTime;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }
}
