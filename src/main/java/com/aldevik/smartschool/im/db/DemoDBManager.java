/*
 * Keeps one SQLite database per chat account, holding saved contacts and invitation or
 * notification rows, reached only through the single shared instance. The file is named after the
 * user who is current when it is first opened. It stays bound to that user until closeDB drops the
 * helper, so an account switch must call closeDB before the next read or write. Every data method
 * is synchronized on the instance and goes through getDB, which lazily builds the helper and its
 * two tables. UserDao and InviteMessgeDao forward to the package-private methods here.
 */
package com.aldevik.smartschool.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.domain.InviteMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信账号的本地数据库（联系人、申请与通知），每个账号一个库
 */
public class DemoDBManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * check.
     */
    private static DemoDBManager dbMgr = new DemoDBManager();
    private SQLiteOpenHelper dbHelper;

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * Builds the helper on first use from the current username; for example, user u1 gets the file
     * u1_demo.db. Later calls reuse that helper until closeDB sets it to null. The first
     * getWritableDatabase on a missing file runs onCreate.
     */
    private synchronized SQLiteDatabase getDB() {
        if (dbHelper == null) {
            Context context = DemoHelper.getInstance().getContext();
            String name = DemoHelper.getInstance().getCurrentUsernName() + "_demo.db";
            dbHelper = new SQLiteOpenHelper(context, name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The username column is the primary key, which lets saveContact's replace
                    // overwrite an existing contact instead of adding a second row.
                    db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                            + UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
                            + UserDao.COLUMN_NAME_USERID + " TEXT, " + UserDao.COLUMN_NAME_SEX + " TEXT)");
                    // The unread counter is a column on every invite row rather than a separate
                    // table, and the autoincrement id means repeated invites from one sender each
                    // get their own row.
                    db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, " + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                            + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, " + InviteMessgeDao.COLUMN_NAME_UNREAD_MSG_COUNT + " INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return dbHelper.getWritableDatabase();
    }

    synchronized void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
        values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
        values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(UserDao.COLUMN_NAME_USERID, user.getUserid());
        values.put(UserDao.COLUMN_NAME_SEX, user.getUsersex());
        // replace inserts, or deletes and reinserts when a row with the same username exists, so
        // saving a contact twice leaves one row holding the latest values.
        getDB().replace(UserDao.TABLE_NAME, null, values);
    }

    /**
     * Builds a fresh map keyed by username on every call; an empty table gives an empty map, never
     * null.
     */
    synchronized Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<>();
        Cursor cursor = getDB().rawQuery("SELECT * FROM " + UserDao.TABLE_NAME, null);
        while (cursor.moveToNext()) {
            EaseUser user = new EaseUser(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_ID)));
            user.setNick(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICK)));
            user.setAvatar(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR)));
            user.setUserid(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_USERID)));
            user.setUsersex(cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_SEX)));
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    synchronized void saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, message.getTime());
        // Each call adds a new row and leaves the unread count column null, so rows saved after
        // the last setUnreadNotifyCount are skipped by getUnreadNotifyCount.
        getDB().insert(InviteMessgeDao.TABLE_NAME, null, values);
    }

    synchronized int getUnreadNotifyCount() {
        int count = 0;
        Cursor cursor = getDB().rawQuery("SELECT " + InviteMessgeDao.COLUMN_NAME_UNREAD_MSG_COUNT + " FROM "
                + InviteMessgeDao.TABLE_NAME + " WHERE " + InviteMessgeDao.COLUMN_NAME_UNREAD_MSG_COUNT + " IS NOT NULL", null);
        // Only the first non-null row is read; setUnreadNotifyCount writes the same value to every
        // row, so any such row holds the count. With no rows, or only null counts, the result
        // stays 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    synchronized void setUnreadNotifyCount(int count) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_UNREAD_MSG_COUNT, count);
        // A null where clause updates every existing row; with an empty table nothing is written,
        // and the count reads back as 0.
        getDB().update(InviteMessgeDao.TABLE_NAME, values, null, null);
    }

    /**
     * 切换账号前关闭当前账号的库
     */
    public synchronized void closeDB() {
        // Setting the helper to null makes the next getDB open the file for whichever user is
        // current at that time.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
