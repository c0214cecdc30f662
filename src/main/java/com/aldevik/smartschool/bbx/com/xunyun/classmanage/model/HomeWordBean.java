/*
 * Carries one homework notice: the subject code and name, class name, content, attached files,
 * poster details, and create and modify dates. Only hasRead can change after filling, through
 * setHasRead; everything else is read-only. Java serialization of an instance also needs every
 * CommonFileModel in files to be serializable.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业: a homework notice of a subject for a class, with its files; hasRead is 1 once read.
 */
public class HomeWordBean extends Homewrod implements Serializable {
    private String id;
    private String content;
    private String subjectCode;
    private String subjectName;
    private String teamName;
    private List<CommonFileModel> files;
    /**
     * An unset value reads as 0, the same as unread.
     */
    private int hasRead;
    private String createDate;
    private String modifyDate;
    private int postId;
    private String posterIcon;
    private String posterName;
    private String posterSchoolName;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeamName() {
        return teamName;
    }

    public List<CommonFileModel> getFiles() {
        return files;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public int getPostId() {
        return postId;
    }

    public String getPosterIcon() {
        return posterIcon;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterSchoolName() {
        return posterSchoolName;
    }

    /**
     * Always reports HomewordType.DATA, so every instance gives the same type to code that checks
     * Homewrod entries.
     */
    @Override
    public int getType() {
        return HomewordType.DATA;
    }
}
