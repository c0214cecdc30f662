/*
 * Keeps module push messages in a private SQLite table and raises a system notification for each
 * one saved. savePush is the only method that adds rows. getConversation, the two count methods
 * and clearUnreadNum_ByCode read or update the same table through one lazily built DBHelper held
 * by the singleton. The conversation list is scoped to the current IM user from EMClient, while
 * the unread count and the read-marking take the account as an argument. The push code serves as
 * the notification id, the PendingIntent request code and the id cancelNotify cancels.
 */
package com.aldevik.smartschool.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.message.MessageEntity;
import com.aldevik.smartschool.receiver.NotifyReceiver;
import com.aldevik.smartschool.tool.AppManager;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块推送消息的本地记录：消息页的模块会话、未读角标和通知跳转都从这里读取。
 * 每条记录包含通知码 code、所属模块 ascription（FunctionCode.getMsgAscription）、
 * 接收账号 account、发送者 user_id、内容、时间和是否未读。
 */
public class PushUtils {
    private static final String DB_NAME = "push_message.db";
    /**
     * Table name, also used as the notification channel id in savePush.
     */
    private static final String TABLE = "push_message";
    private static PushUtils instance;
    /**
     * Built on the first getDb call that can find a context, then shared by every method of the
     * singleton and never replaced.
     */
    private DBHelper helper;

    private PushUtils() {
    }

    /**
     * synchronized so two threads asking at the same moment get the same instance.
     */
    public static synchronized PushUtils getInstance() {
        if (instance == null) {
            instance = new PushUtils();
        }
        return instance;
    }

    /**
     * Builds the helper on first use. When the caller passes null, it falls back to the
     * application context from AppManager; clearUnreadNum_ByCode and count always pass null.
     * Returns null only while no helper exists and no context can be found, and callers then
     * return an empty list or 0, or do nothing. The helper keeps the application context rather
     * than the one passed in.
     */
    private SQLiteDatabase getDb(Context context) {
        if (helper == null) {
            if (context == null) {
                context = AppManager.getAppManager().getAppContext();
            }
            if (context == null) {
                return null;
            }
            helper = new DBHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** 当前账号每个模块（及发送者）最新的一条推送，作为消息页的一个会话 */
    public List<MessageEntity> getConversation(Context context) {
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        SQLiteDatabase db = getDb(context);
        if (db == null) {
            return list;
        }
        // Rows are grouped by module and sender. With MAX(time), SQLite takes the bare code and
        // content columns from the latest row of each group, and SUM(unread) counts that group's
        // unread rows because unread only holds 0 or 1. For example, three school-module rows from
        // one sender, two of them unread, give one entry with the newest row's content and an
        // unread count of 2.
        Cursor c = db.rawQuery("SELECT ascription, user_id, MAX(time), SUM(unread), code, content FROM " + TABLE
                + " WHERE account = ? GROUP BY ascription, user_id",
                new String[]{String.valueOf(EMClient.getInstance().getCurrentUser())});
        try {
            while (c.moveToNext()) {
                MessageEntity entity = new MessageEntity();
                entity.setExtModule(c.getString(0));
                entity.setUserId(c.getString(1));
                entity.setNickName(moduleName(c.getString(0)));
                entity.setMsgTime(c.getLong(2));
                entity.setUnreadMsgCount(c.getInt(3));
                entity.setCode(c.getInt(4));
                entity.setMsgContent(c.getString(5));
                entity.setExtModuleFlag(true);
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** 模块会话显示的名称 */
    private static String moduleName(String ascription) {
        // Only the school and document modules have display names; any other ascription, null
        // included, is returned unchanged.
        if (FunctionCode.SCHOOL_MODULE.equals(ascription)) {
            return FunctionCode.SCHOOL_NAME;
        } else if (FunctionCode.DOCUMENT_MODULE.equals(ascription)) {
            return FunctionCode.DOCUMENT_NAME;
        }
        return ascription;
    }

    /** 某模块、某发送者的历史推送条数 */
    public int getHistoryCount_ByAscription(String ascription, String userId) {
        // String.valueOf turns a null argument into the text "null", so no null reaches the bind
        // arguments.
        return count("SELECT COUNT(*) FROM " + TABLE + " WHERE ascription = ? AND user_id = ?",
                new String[]{String.valueOf(ascription), String.valueOf(userId)});
    }

    /** 该账号的未读推送条数 */
    public int getUnreadCount_ByAccount(String account) {
        return count("SELECT COUNT(*) FROM " + TABLE + " WHERE account = ? AND unread = 1",
                new String[]{String.valueOf(account)});
    }

    /** 把该账号收到的某通知码的推送标为已读 */
    public void clearUnreadNum_ByCode(String code, String account) {
        SQLiteDatabase db = getDb(null);
        if (db != null) {
            // code is compared as text, matching savePush, which writes the int with
            // String.valueOf into a TEXT column. Rows with this code are marked read for every
            // module and sender of the account.
            db.execSQL("UPDATE " + TABLE + " SET unread = 0 WHERE code = ? AND account = ?",
                    new Object[]{String.valueOf(code), String.valueOf(account)});
        }
    }

    /** 保存收到的一条模块推送（未读），并在通知栏提示；点击通知由 NotifyReceiver 按通知码打开模块 */
    public void savePush(Context context, int code, String account, String userId, String content, long time) {
        SQLiteDatabase db = getDb(context);
        if (db == null) {
            return;
        }
        // Each new row starts unread. The ascription is derived from the code, which is how
        // getConversation later groups the push under its module.
        db.execSQL("INSERT INTO " + TABLE + " (code, ascription, account, user_id, content, time, unread) VALUES (?, ?, ?, ?, ?, ?, 1)",
                new Object[]{String.valueOf(code), FunctionCode.getMsgAscription(code), account, userId, content, time});
        // Index 0 is the notification title and index 1 is the broadcast action NotifyReceiver
        // receives; the code itself travels as an extra.
        String[] codeAction = FunctionCode.getCode$Action(context, code);
        Intent tap = new Intent(context, NotifyReceiver.class).setAction(codeAction[1]).putExtra(NotifyReceiver.NOTIFY_CODE, code);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel with an existing id does
        // not add a second one, so this can run on every push.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(TABLE, context.getString(R.string.tab_text_message),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, TABLE);
        } else {
            builder = new Notification.Builder(context);
        }
        // The request code and the notification id are both the push code. A later push with the
        // same code replaces the earlier notification, and FLAG_UPDATE_CURRENT gives the existing
        // PendingIntent the new intent's extras. setAutoCancel removes the notification once it is
        // tapped.
        builder.setSmallIcon(R.mipmap.logo).setContentTitle(codeAction[0]).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, code, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(code, builder.build());
    }

    /** 取消通知栏上该通知码的通知 */
    public void cancelNotify(Context context, int code) {
        // Uses the same id savePush passed to notify, so only the notification for this code is
        // removed.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(code);
        }
    }

    /**
     * Shared by both count methods. Returns 0 when no database is available or the query yields no
     * row, and closes the cursor in every case.
     */
    private int count(String sql, String[] args) {
        SQLiteDatabase db = getDb(null);
        if (db == null) {
            return 0;
        }
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Version 1 with an empty onUpgrade: the table is created only in onCreate, when the database
     * file does not exist yet.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id auto-increments, so identical pushes are kept as separate rows. unread holds 1
            // or 0, and time holds whatever value savePush was given.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, "
                    + "ascription TEXT, account TEXT, user_id TEXT, content TEXT, time INTEGER, unread INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
