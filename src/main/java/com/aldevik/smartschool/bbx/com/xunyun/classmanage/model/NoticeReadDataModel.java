/*
 * Holds two lists of NoticeReadModel entries, readed and notRead, for serialization. Both stay
 * null until set, and each setter keeps the list it is given rather than a copy.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeReadDataModel implements Serializable {
    private ArrayList<NoticeReadModel> readed;
    private ArrayList<NoticeReadModel> notRead;


    public ArrayList<NoticeReadModel> getReaded() {
        return readed;
    }

    public void setReaded(ArrayList<NoticeReadModel> readed) {
        this.readed = readed;
    }

    public ArrayList<NoticeReadModel> getNotRead() {
        return notRead;
    }

    public void setNotRead(ArrayList<NoticeReadModel> notRead) {
        this.notRead = notRead;
    }
}
