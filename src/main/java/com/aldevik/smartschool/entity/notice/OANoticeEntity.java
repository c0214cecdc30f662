/*
 * Holds one office notice: id, title, content, poster id, name and icon, post time, read flag and
 * attached file list. Only hasRead has a setter.
 */
package com.aldevik.smartschool.entity.notice;

import java.io.Serializable;
import java.util.ArrayList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;

/**
 * An office notice with its attached files; hasRead is 1 once read.
 */
public class OANoticeEntity implements Serializable {
    private int id;
    private String title;
    private String content;
    /**
     * A String, unlike the int id of the notice itself.
     */
    private String posterId;
    private String posterName;
    private String posterIcon;
    private String postTime;
    /**
     * 0 for a new object; setHasRead accepts any int without a range check.
     */
    private int hasRead;
    /**
     * Returned as the same list, not a copy; null until set, so callers must check before
     * iterating.
     */
    private ArrayList<CommonFileModel> files;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPosterId() {
        return posterId;
    }

    public String getPosterName() {
        return posterName;
    }

    public String getPosterIcon() {
        return posterIcon;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public ArrayList<CommonFileModel> getFiles() {
        return files;
    }
}
