/*
 * Names the contact table and its columns for the shared database manager and forwards contact
 * reads and writes to it. The Context argument is ignored, so all instances share the current
 * account's database, and getContactList returns a new map keyed by username on each call.
 */
package com.aldevik.smartschool.im.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;

/**
 * 本地保存的联系人（昵称、头像、性别）
 */
public class UserDao {
    public static final String TABLE_NAME = "uers";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_USERID = "userid";
    public static final String COLUMN_NAME_SEX = "usersex";

    public UserDao(Context context) {
    }

    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }

    public Map<String, EaseUser> getContactList() {
        return DemoDBManager.getInstance().getContactList();
    }
}
