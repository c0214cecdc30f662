/*
 * Stores one role as a LitePal model, with the id and name of the school it applies to and a link
 * to a UserInfo.
 */
package com.aldevik.smartschool.entity.mine;

import java.io.Serializable;
import com.aldevik.smartschool.entity.UserInfo;
import org.litepal.crud.DataSupport;

/**
 * A role (code, e.g. CLASS_MASTER or PARENT) the user holds in a school.
 */
public class RoleInfo extends DataSupport implements Serializable {
    /**
     * Read-only, because no setter exists for the role code.
     */
    private String code;
    private int schoolId;
    private String schoolName;
    /**
     * Writable only, through setUserInfo.
     */
    private UserInfo userInfo;

    public String getCode() {
        return code;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
