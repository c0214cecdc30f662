/*
 * Holds one department teacher with getters only: user id, name, icon, position, two phone numbers
 * and sex. The class extends BasePerson, so it also carries whatever that type defines.
 */
package com.aldevik.smartschool.entity.notice;

import com.aldevik.smartschool.view.sidebarview.BasePerson;

/**
 * A teacher of a department.
 */
public class Teachers extends BasePerson {
    private int userId;
    private String name;
    private String icon;
    private String position;
    /**
     * Mobile and telephone are separate, and either may be null.
     */
    private String mobile;
    private String telephone;
    private String sex;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPosition() {
        return position;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getSex() {
        return sex;
    }
}
