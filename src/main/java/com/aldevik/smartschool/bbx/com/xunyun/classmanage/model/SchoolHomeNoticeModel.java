/*
 * Carries one school-to-home notice: its content, files, post time, poster icon, name and school,
 * and the receiver's name. Only hasRead can change after filling, through setHasRead. Java
 * serialization of an instance also needs every CommonFileModel in files to be serializable.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 家校通知: a notice from school to home, with its files; hasRead is 1 once read.
 */
public class SchoolHomeNoticeModel implements Serializable {
    private String id;
    private String content;
    private ArrayList<CommonFileModel> files;
    /**
     * An unset value reads as 0, the same as unread.
     */
    private int hasRead;
    private String postTime;
    private String posterIcon;
    private String posterName;
    private String posterSchoolName;
    private String receiverName;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getPostTime() {
        return postTime;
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

    public String getReceiverName() {
        return receiverName;
    }
}
