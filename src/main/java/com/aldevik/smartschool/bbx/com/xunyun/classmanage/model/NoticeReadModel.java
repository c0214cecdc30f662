/*
 * Reader entry built on BasePerson, holding the reader's name, icon link and read time as strings,
 * all read-only through getters.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import com.aldevik.smartschool.view.sidebarview.BasePerson;

/**
 * A reader of a notice and when it was read.
 */
public class NoticeReadModel extends BasePerson {
    private String userName;
    private String userIcon;
    private String readTime;

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getReadTime() {
        return readTime;
    }
}
