/*
 * One student row with id, name, number and icon, all kept as text. It extends BasePerson, so it
 * can be passed wherever a BasePerson is expected.
 */
package com.aldevik.smartschool.entity.archive;

import com.aldevik.smartschool.view.sidebarview.BasePerson;

/**
 * One student in the archive statistics.
 */
public class ArchiveSummaryItem extends BasePerson {
    private String userId;
    private String name;
    private String number;
    private String userIcon;

    public String getUserId() {
        return userId;
    }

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
