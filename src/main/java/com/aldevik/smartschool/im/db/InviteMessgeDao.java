/*
 * Names the invitation table and its columns, and forwards saving and the unread counter to the
 * shared database manager, so it holds no state of its own. The Context given to the constructor
 * is not kept, and every instance works on the current account's database.
 */
package com.aldevik.smartschool.im.db;

import android.content.Context;

import com.aldevik.smartschool.im.domain.InviteMessage;

/**
 * 申请与通知
 */
public class InviteMessgeDao {
    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_UNREAD_MSG_COUNT = "unreadMsgCount";

    public InviteMessgeDao(Context context) {
    }

    public void saveMessage(InviteMessage message) {
        DemoDBManager.getInstance().saveMessage(message);
    }

    public int getUnreadMessagesCount() {
        return DemoDBManager.getInstance().getUnreadNotifyCount();
    }

    public void saveUnreadMessageCount(int count) {
        DemoDBManager.getInstance().setUnreadNotifyCount(count);
    }
}
