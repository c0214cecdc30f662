/*
 * Wraps the helper's upload-state and subject tables in insert, query, update and delete calls.
 * Each method opens its own database handle and closes it before returning. Failures are logged
 * and turned into a false, null or -1 result instead of an exception. The subject methods treat
 * frequency as a last-use timestamp: saving a subject stamps it with the current time, and listing
 * sorts newest first.
 */
package com.bellatro.lib.aswkrecordlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.bean.SubjectBean;

import java.util.ArrayList;
import java.util.HashSet;

public class DBManager {
    private static DBHelper dbHelper;
    private static final String TAG = "DBManager";

    private static DBManager instance;
    private static Context mContext;

    /**
     * Each call stores the new context and builds a fresh helper, so later operations use whatever
     * the latest caller passed. The singleton instance itself is created only once.
     */
    public static synchronized DBManager getInstance(Context context) {
        mContext = context;
        dbHelper = new DBHelper(mContext);
        if (instance == null)
            instance = new DBManager();
        return instance;
    }

    public boolean insertDate(int course_id, String filename) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Transactional writes commit only if setTransactionSuccessful is reached. The
            // endTransaction in finally rolls back otherwise.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("weikeID", course_id);
            values.put("fileName", filename);
            // _id is not supplied, so SQLite assigns the rowid.
            database.insertOrThrow(DBHelper.TB_TABLE, null, values);
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException scE) {
            // A constraint failure shows a toast, so this must be called from a thread that can
            // show one.
            Toast.makeText(mContext, "主键重复", Toast.LENGTH_SHORT).show();
            return false;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }

        return true;
    }

    /**
     * Returns the stored file names as a set, so repeated names collapse to one. Returns null, not
     * an empty set, when the table is empty or the query fails.
     */
    public HashSet<String> getData() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        HashSet<String> list=null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query(DBHelper.TB_TABLE,
                    new String[]{"_id", "weikeID","fileName"},
                    null, null, null, null, null);
            list = new HashSet<>();
            if (cursor.getCount() <= 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                String filename = cursor.getString(cursor.getColumnIndex("fileName"));
                list.add(filename);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return list;
    }

    /**
     * Removes every row with this weikeID. Returns true even when no row matched.
     */
    public boolean deleteOrderById(int id) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            database.delete(DBHelper.TB_TABLE, "weikeID = ?", new String[]{String.valueOf(id)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Removes every row with this file name. Returns true even when no row matched.
     */
    public boolean deleteOrderByName(String fileName) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            database.delete(DBHelper.TB_TABLE, "fileName = ?", new String[]{String.valueOf(fileName)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * Empties the upload-state table; the subject table is untouched.
     */
    public boolean deleteAll() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            database.delete(DBHelper.TB_TABLE, null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return true;
    }

    /**
     * 获取所有学科信息
     */
    public ArrayList<SubjectBean> getAllSubjectDatas() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        ArrayList<SubjectBean> list=null;
        try {
            database = dbHelper.getReadableDatabase();
            // Newest use first. With the seeding in DBHelper, the fixed entry holding
            // Long.MAX_VALUE always leads the list.
            cursor = database.query(DBHelper.TB_SUBJECT,
                    new String[]{"_id", "subjectName", "frequency"},
                    null, null, null, null, "frequency desc");
            list = new ArrayList<>();
            // An empty table yields null, the same result as an error.
            if (cursor.getCount() <= 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                SubjectBean bean=new SubjectBean();

                bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                bean.setSubjectname(cursor.getString(cursor.getColumnIndex("subjectName")));
                // Frequency is read as text, so callers get the millisecond value as a string.
                bean.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));

                list.add(bean);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return list;
    }

    /**
     *根据学科名称插入、更新数据
     * @return 返回insert的id，出错返回-1，或起作用的行数
     */
    public int querySubjectFrequency$SaveOrInsert(String subjectname){
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.query(DBHelper.TB_SUBJECT,
                    new String[]{"_id", "subjectName", "frequency"},
                    "subjectName=?", new String[]{subjectname}, null, null, null);

            // An existing name gets only its timestamp refreshed, and a new name gets a new row.
            // Each branch opens and closes its own handle. Its result is returned as is: a row
            // count for an update, the new id for an insert.
            if (cursor != null && cursor.moveToFirst()) {
                //update
                return updateSubjectFrequency(subjectname);
            }else{
                //insert
                return insertSubjectFrequency(subjectname);
            }

        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        // Reached only when the lookup itself throws.
        return -1;
    }

    /**
     *根据学科名称更新学科使用时间
     * @return 返回起作用的行数
     */
    public int updateSubjectFrequency(String subjectName) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int result = 0;
        try {
            database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            // Stamping the current time moves this subject to the top of getAllSubjectDatas.
            values.put("frequency", String.valueOf(System.currentTimeMillis()));
            // Result is the number of rows updated: 0 when no subject has this name, more than 1
            // if the name repeats.
            result = database.update(DBHelper.TB_SUBJECT, values, "subjectName = ?", new String[]{subjectName});
            return result;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return -1;
    }

    /**
     * 插入数据库表
     * @return 返回主键的id值,异常返回-1
     */
    public int insertSubjectFrequency(String subjectName) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("subjectName", subjectName);
            values.put("frequency", String.valueOf(System.currentTimeMillis()));
            // The long rowid is narrowed to int, matching the method's return type.
            int id= (int) database.insertOrThrow(DBHelper.TB_SUBJECT, null, values);
            database.setTransactionSuccessful();
            return id;
        } catch (SQLiteConstraintException scE) {
            Toast.makeText(mContext, "主键重复", Toast.LENGTH_SHORT).show();
            return -1;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return -1;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }
}
