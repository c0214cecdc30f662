/*
 * Holds one reader of an office notice (name, icon and read time) with getters only, on top of
 * what BasePerson carries.
 */
package com.aldevik.smartschool.entity.notice;

import com.aldevik.smartschool.view.sidebarview.BasePerson;

/**
 * A reader of an office notice and when it was read.
 */
public class OANoticeReadModel extends BasePerson {
    private String name;
    private String userIcon;
    /**
     * Kept as text and never parsed here.
     */
    private String readTime;

    public String getName() {
        return name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getReadTime() {
        return readTime;
    }
}
