/*
 * Creates and upgrades the SQLite file holding an upload-state table and a subject table. On first
 * creation it seeds the subject table with one fixed entry plus the names from a string-array
 * resource. The frequency column stores a last-use time in milliseconds, so sorting on it ranks
 * subjects by recency.
 */
package com.bellatro.lib.aswkrecordlib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bellatro.lib.aswkrecordlib.R;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    /**
     * Kept only to read the subject string array while seeding.
     */
    private Context context;
    // DB相关 数据库名称
    public static final String DB_NAME = "WeikeDB.db";

    public static final String TB_TABLE = "tb_uploadState";
    public static final String TB_SUBJECT = "tb_subject";

    //版本
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        // Passing a null cursor factory uses the default cursor.
        super(context, DB_NAME, null, DB_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "DBOpenHelper__onCreate");
        // 创建表
        db.execSQL("create table " + TB_TABLE
                + " (_id Integer primary key," + "weikeID Integer,fileName txt" + ");");

        initSubjectData(db);
    }

    private void initSubjectData(SQLiteDatabase db){
        // 创建表
        db.execSQL("create table if not exists " + TB_SUBJECT
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, subjectName varchar(255), frequency int)");

        Cursor cursor = db.rawQuery("select * from "+TB_SUBJECT,new String[]{});
        long timeMillis=System.currentTimeMillis();
        // Seeds only when the table is empty, so running this on an existing table adds no
        // duplicates.
        if(cursor!=null&&cursor.getCount()==0){
            // The fixed first entry gets Long.MAX_VALUE, so it stays first in any
            // frequency-descending sort, above every real timestamp.
            db.execSQL("insert into " + TB_SUBJECT
                    + " (subjectName,frequency) values (?,?)", new String[]{"自定义",String.valueOf(Long.MAX_VALUE)});

            String[] subjects=context.getResources().getStringArray(R.array.array_subject);

            for (int i = 0; i < subjects.length; i++) {

                // All seeded subjects share one timestamp, so their order among equal values is
                // left to SQLite.
                db.execSQL("insert into " + TB_SUBJECT
                        + " (subjectName,frequency) values (?,?)", new String[]{subjects[i],String.valueOf(timeMillis)});
            }
        }
        if(cursor!=null) cursor.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "DBOpenHelper__onUpgrade");
        // An upgrade drops both tables with their rows, then rebuilds and reseeds them through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TB_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TB_SUBJECT);
        onCreate(db);
    }
}
