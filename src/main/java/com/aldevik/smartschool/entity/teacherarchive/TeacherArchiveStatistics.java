/*
 * Holds one teacher's entry in the archive statistics: a BasePerson with name, number and user
 * icon strings that have getters but no setters here.
 */
package com.aldevik.smartschool.entity.teacherarchive;

import com.aldevik.smartschool.view.sidebarview.BasePerson;

/**
 * A teacher in the archive statistics.
 */
public class TeacherArchiveStatistics extends BasePerson {
    private String name;
    private String number;
    private String userIcon;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
