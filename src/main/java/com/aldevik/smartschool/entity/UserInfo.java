/*
 * Profile record stored through DataSupport, with setters only for the school id and school name;
 * schoolId is kept as text. The role list is not part of the stored fields: it is transient, so
 * Java serialization leaves it out, and getRoleCodes loads it from the RoleInfo table on first
 * use.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;
import java.util.List;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import org.litepal.crud.DataSupport;

/**
 * The signed-in user's profile; kept in the local database with the user's roles.
 */
public class UserInfo extends DataSupport implements Serializable {
    private int userId;
    private String userName;
    private String name;
    private String sex;
    private String schoolId;
    private String schoolName;
    private Area area;
    private boolean enabled;
    private String mobile;
    private String email;
    private String signature;
    /**
     * Because it is transient, a deserialized copy starts with null here and reloads the roles on
     * its next call.
     */
    private transient List<RoleInfo> roleCodes;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Area getArea() {
        return area;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The roles saved for the signed-in user (the local tables hold one user at a time).
     */
    public List<RoleInfo> getRoleCodes() {
        // read once, so that callers can compare the roles they hold with the current one
        if (roleCodes == null) {
            // Reads every stored RoleInfo row, not only rows for this userId. The cached list is
            // returned as is, so changes made by a caller show up in later calls.
            roleCodes = DataSupport.findAll(RoleInfo.class);
        }
        return roleCodes;
    }
}
