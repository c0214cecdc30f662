/*
 * Lazily loads the signed-in user's records from the local database and keeps them in a
 * synchronized singleton. Each getter reads its table only on first use and returns the first row,
 * or null when the table is empty. release() throws the whole cache away, so the next
 * getInstance() reads the database again.
 */
package com.aldevik.smartschool.entity;

import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.notice.SchoolMembership;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The signed-in user: what log-in saved to the local database, read once and kept until release().
 */
public class User {

    private static User instance;

    private LoginInfo loginInfo;
    private UserInfo userInfo;
    private Area area;
    private List<SchoolMembership> schoolMembershipList;

    private User() {
    }

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Forgets what was read, so the next call reads the database again (after log-in or log-out).
     */
    public static synchronized void release() {
        instance = null;
    }

    public LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            // A null result is not cached, so an empty table is queried again on every call.
            loginInfo = first(DataSupport.findAll(LoginInfo.class));
        }
        return loginInfo;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = first(DataSupport.findAll(UserInfo.class));
        }
        return userInfo;
    }

    public Area getArea() {
        if (area == null) {
            area = first(DataSupport.findAll(Area.class));
        }
        return area;
    }

    public List<SchoolMembership> getSchoolMembershipList() {
        // An empty list also counts as not loaded, so an empty table is read again each time.
        if (schoolMembershipList == null || schoolMembershipList.isEmpty()) {
            schoolMembershipList = DataSupport.findAll(SchoolMembership.class);
        }
        return schoolMembershipList;
    }

    /**
     * Clears only the membership list: the next call reloads it, while the other cached records
     * stay.
     */
    public void releaseSchoolMembershipList() {
        schoolMembershipList = null;
    }

    private static <T> T first(List<T> list) {
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }
}
