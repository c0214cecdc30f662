/*
 * Stores one school membership as a LitePal model: school id and name with getters, plus a
 * UserInfo set through setUserInfo.
 */
package com.aldevik.smartschool.entity.notice;

import java.io.Serializable;
import com.aldevik.smartschool.entity.UserInfo;
import org.litepal.crud.DataSupport;

/**
 * A school the user is a member of.
 */
public class SchoolMembership extends DataSupport implements Serializable {
    private int schoolId;
    private String name;
    private UserInfo userInfo;

    public int getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
