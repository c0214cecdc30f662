/*
 * Copies plain objects into the DBOpenHelper tables and reads them back by reflection, using each
 * declared field's name as its column name. getInstance hands out one process-wide instance that
 * wraps a single helper. Its methods are synchronized on the instance, and each method that
 * touches the database opens it and closes it again before returning. The writes report a boolean
 * taken from the row id or affected-row count. select builds raw SQL with selectText and fills new
 * objects from the cursor. release closes the helper and clears the shared instance, so the next
 * getInstance builds a fresh one.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ResolveJsonHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class DataBaseTool {
    /**
     * This shared instance is created lazily by getInstance and cleared by release.
     */
    private static DataBaseTool dataBaseTool = null;
    /**
     * Once insideRelease has nulled this field, the instance must not be used again; get a new one
     * from getInstance instead.
     */
    private DBOpenHelper openHelper;

    /**
     * The constructor is public, so callers can build instances beside the shared one. Each gets
     * its own helper, and synchronized only serialises calls made on the same instance.
     */
    public DataBaseTool(Context context) {
        if (openHelper == null) {
            openHelper = new DBOpenHelper(context);
        }
    }

    public synchronized static DataBaseTool getInstance(Context context) {
        if (dataBaseTool == null) {
            // The application context is kept so that a long-lived instance never holds on to an
            // Activity.
            dataBaseTool = new DataBaseTool(context.getApplicationContext());
        }
        return dataBaseTool;
    }

    public synchronized DBOpenHelper getSqlHelper() {
        return openHelper;
    }

    /**
     * 插入数据
     */
    public synchronized <T> boolean insert(String tableName, T userInfo) {
        // Only fields declared on the object's own class are read, so inherited fields are not
        // written. A class with no declared fields returns false before the database is opened.
        Field[] fields = userInfo.getClass().getDeclaredFields();
        if (fields.length <= 0) {
            return false;
        }
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            // serialVersionUID is not a column, so it is kept out of the row.
            if (fieldName.equals("serialVersionUID")) {
                continue;
            }

            Object value = null;
            try {
                value = field.get(userInfo);
            } catch (Exception e) {
                Log.v("database insert error", e.toString());
                return false;
            }
            // A null field is left out, so its column takes its default or NULL. A value of any
            // type not listed below, such as a LinkedList, is also left out without notice.
            if (value != null) {
                // The match is on the runtime class, because Field.get boxes primitives. An int
                // field therefore arrives as Integer and a long as Long.
                if (value.getClass().getName().equals("java.lang.String")) {
                    contentValues.put(fieldName, (String) value);
                } else if (value.getClass().getName().equals("java.lang.Long")) {
                    contentValues.put(fieldName, (Long) value);
                } else if (value.getClass().getName().equals("java.lang.Integer")) {
                    contentValues.put(fieldName, (Integer) value);
                } else if (value.getClass().getName().equals("java.lang.Boolean")) {
                    contentValues.put(fieldName, (Boolean) value);
                } else if (value.getClass().getName().equals("java.lang.Float")) {
                    contentValues.put(fieldName, (Float) value);
                } else if (value.getClass().getName().equals("java.lang.Double")) {
                    contentValues.put(fieldName, (Double) value);
                } else if (value.getClass().getName().equals("java.lang.Byte")) {
                    contentValues.put(fieldName, (Byte) value);
                } else if (value.getClass().getName().equals("java.lang.Short")) {
                    contentValues.put(fieldName, (Short) value);
                } else if (value.getClass().getName().equals("java.util.ArrayList")) {
                    try {
                        // An ArrayList is stored as JSON text from ResolveJsonHelper, and select
                        // decodes it from the same column.
                        contentValues.put(fieldName, ResolveJsonHelper.getInstance().ObjectToJson(value));
                    } catch (Exception e) {
                        Log.v("database insert error", e.toString());
                        return false;
                    }
                }
            }
        }
        // insert returns the new row id, or -1 when the statement fails. That happens on a key
        // clash, or when a field has no column of the same name. So flag > 0 means one row was
        // stored.
        long flag = sqLiteDatabase.insert(tableName, null, contentValues);
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();

        if (flag > 0) {
            return true;
        }
        return false;
    }

    /**
     * 插入数据
     */
    public synchronized <T> boolean insert(String tableName, List<T> userInfo) {
        // A blank table name or an empty or null list returns false before the database is opened.
        if (tableName == null || TextUtils.isEmpty(tableName) || userInfo == null || userInfo.size() <= 0) {
            return false;
        }
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        // A single ContentValues is reused and cleared for each element, so values from one
        // element never carry into the next row.
        ContentValues contentValues = new ContentValues();

        int costCount = 0;
        // Each element's class is reflected separately, so the list may mix types. Null elements
        // and elements with no declared fields are skipped.
        for (T content : userInfo) {
            if(content == null){
                continue;
            }
            contentValues.clear();
            Field[] fields = content.getClass().getDeclaredFields();
            if (fields.length == 0) {
                continue;
            }

            // As in the single-object insert, serialVersionUID is skipped here.
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if (fieldName.equals("serialVersionUID")) {
                    continue;
                }

                Object value = null;
                try {
                    value = field.get(content);
                } catch (Exception e) {
                    Log.v("database insert error", e.toString());
                    // Returning here leaves rows from earlier elements in place, since no
                    // transaction wraps the loop.
                    return false;
                }
                if (value != null) {
                    if (value.getClass().getName().equals("java.lang.String")) {
                        contentValues.put(fieldName, (String) value);
                    } else if (value.getClass().getName().equals("java.lang.Long")) {
                        contentValues.put(fieldName, (Long) value);
                    } else if (value.getClass().getName().equals("java.lang.Integer")) {
                        contentValues.put(fieldName, (Integer) value);
                    } else if (value.getClass().getName().equals("java.lang.Boolean")) {
                        contentValues.put(fieldName, (Boolean) value);
                    } else if (value.getClass().getName().equals("java.lang.Float")) {
                        contentValues.put(fieldName, (Float) value);
                    } else if (value.getClass().getName().equals("java.lang.Double")) {
                        contentValues.put(fieldName, (Double) value);
                    } else if (value.getClass().getName().equals("java.lang.Byte")) {
                        contentValues.put(fieldName, (Byte) value);
                    } else if (value.getClass().getName().equals("java.lang.Short")) {
                        contentValues.put(fieldName, (Short) value);
                    } else if (value.getClass().getName().equals("java.util.ArrayList")) {
                        try {
                            contentValues.put(fieldName, ResolveJsonHelper.getInstance().ObjectToJson(value));
                        } catch (Exception e) {
                            Log.v("database insert error", e.toString());
                            return false;
                        }
                    }
                }
            }

            // Each element is inserted on its own, and a failed row (-1) is simply not counted.
            long flag = sqLiteDatabase.insert(tableName, null, contentValues);
            if (flag > 0) costCount++;
        }

        if (sqLiteDatabase != null)
            sqLiteDatabase.close();

        // The result is true if any row went in. For example, with three elements where one
        // clashes on its key, costCount is 2 and the call returns true.
        if (costCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * 更新数据
     */
    public synchronized <T> boolean update(String tableName, T previousInfo, String[] whereKeys, String[] whereValues) {
        if (tableName == null || TextUtils.isEmpty(tableName) || previousInfo == null) {
            return false;
        }
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        Field[] fields = previousInfo.getClass().getDeclaredFields();
        if (fields.length == 0) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();

            Object value = null;
            try {
                value = field.get(previousInfo);
            } catch (Exception e) {
                Log.v("database update error", e.toString());
                return false;
            }
            // Only non-null fields are set, so a null field keeps the column's current value
            // instead of clearing it.
            if (value != null) {
                if (value.getClass().getName().equals("java.lang.String")) {
                    contentValues.put(fieldName, (String) value);
                } else if (value.getClass().getName().equals("java.lang.Long")) {
                    contentValues.put(fieldName, (Long) value);
                } else if (value.getClass().getName().equals("java.lang.Integer")) {
                    contentValues.put(fieldName, (Integer) value);
                } else if (value.getClass().getName().equals("java.lang.Boolean")) {
                    contentValues.put(fieldName, (Boolean) value);
                } else if (value.getClass().getName().equals("java.lang.Float")) {
                    contentValues.put(fieldName, (Float) value);
                } else if (value.getClass().getName().equals("java.lang.Double")) {
                    contentValues.put(fieldName, (Double) value);
                } else if (value.getClass().getName().equals("java.lang.Byte")) {
                    contentValues.put(fieldName, (Byte) value);
                } else if (value.getClass().getName().equals("java.lang.Short")) {
                    contentValues.put(fieldName, (Short) value);
                } else if (value.getClass().getName().equals("java.util.ArrayList")) {
                    try {
                        contentValues.put(fieldName, ResolveJsonHelper.getInstance().ObjectToJson(value));
                    } catch (Exception e) {
                        Log.v("database update error", e.toString());
                        return false;
                    }
                }
            }
        }

        // A null clause makes SQLiteDatabase.update change every row. That happens when whereKeys
        // or whereValues is null, or when their lengths differ.
        String whereCause = null;
        if (whereKeys != null && whereValues != null && (whereKeys.length == whereValues.length)) {
            whereCause = "";
            int total = whereKeys.length;
            // Keys become ?-placeholders joined by " and ": {"id","classId"} gives "id=? and
            // classId=?". whereValues then binds to them in order.
            if (total == 1) {
                whereCause += whereKeys[0] + "=?";
            } else {
                for (int i = 0; i < whereKeys.length; i++) {
                    String tempWhereKey = whereKeys[i];
                    if (tempWhereKey == null) {
                        continue;
                    }

                    if (i != whereKeys.length - 1) {
                        whereCause += tempWhereKey + "=? and ";
                    } else {
                        whereCause += tempWhereKey + "=?";
                    }
                }
            }
        }

        // update returns the number of rows changed, so a filter matching nothing gives false.
        int flag = sqLiteDatabase.update(tableName, contentValues, whereCause, whereValues);

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }

        if (flag > 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除数据
     */
    public synchronized boolean delete(String tableName, String[] whereKeys, String[] whereParts) {
        String equeString = "=?";
        String andString = " and ";

        String whereString = "";
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        // Keys are joined as "k=? " with " and " between them: {"userId","msgType"} gives
        // "userId=?  and msgType=? ". With no keys the clause stays empty, which
        // SQLiteDatabase.delete treats as no WHERE, removing every row.
        if (whereKeys != null && whereKeys.length > 0) {
            for (int i = 0; i < whereKeys.length; i++) {
                if (i == 0) {
                    whereString += whereKeys[i] + equeString + " ";
                } else {
                    whereString += andString + whereKeys[i] + equeString + " ";
                }
            }
        }

        // whereParts binds to the placeholders in order, so it must have one value per key.
        long flag = sqLiteDatabase.delete(tableName, whereString, whereParts);

        if (sqLiteDatabase != null)
            sqLiteDatabase.close();

        // flag is the number of rows deleted, so deleting nothing reports false.
        if (flag > 0)
            return true;

        return false;
    }

    /**
     * 查找数据
     */
    public synchronized String selectText(boolean distinct, String tableName, String[] columns, String[] whereKeys,
            String[] whereValues, String groupBy, String orderBy, String limit) {
        // A blank table name returns null, and select and getCount take that as nothing to query.
        // Despite its name, whereCause holds the whole statement.
        String whereCause = null;
        if (tableName != null && !TextUtils.isEmpty(tableName)) {
            whereCause = "SELECT ";

            if (distinct) {
                whereCause += "DISTINCT ";
            }

            // Null or empty columns selects *. select then fills only fields whose names appear
            // among the result columns.
            if (columns != null && columns.length > 0) {
                int total = columns.length;
                if (total == 1) {
                    whereCause += columns[0] + " ";
                } else {
                    for (int i = 0; i < columns.length; i++) {
                        if (i != columns.length - 1) {
                            whereCause += columns[i] + ",";
                        } else {
                            whereCause += columns[i] + " ";
                        }
                    }
                }

            } else {
                whereCause += "* ";
            }

            whereCause += "FROM " + tableName + " ";

            // Values are written into the text as quoted literals rather than bound, because
            // select and getCount run the text with no bind arguments. If the key and value counts
            // differ, the WHERE part is dropped entirely.
            if (whereKeys != null && whereValues != null && (whereKeys.length == whereValues.length)) {
                whereCause += "where ";
                int total = whereKeys.length;
                if (total == 1) {
                    // For example, keys {"classId"} and values {"a'b"} give "where classId='a''b'
                    // ".
                    whereCause += whereKeys[0] + "='" + escapeSqlLiteral(whereValues[0]) + "' ";
                } else {
                    for (int i = 0; i < whereKeys.length; i++) {
                        if (i != whereKeys.length - 1) {
                            whereCause += whereKeys[i] + "='" + escapeSqlLiteral(whereValues[i]) + "' and ";
                        } else {
                            whereCause += whereKeys[i] + "='" + escapeSqlLiteral(whereValues[i]) + "' ";
                        }
                    }
                }
            }

            // groupBy, orderBy and limit are appended as given, so each must carry its own
            // keyword, for example "ORDER BY time DESC" or "LIMIT 10".
            if (groupBy != null) {
                whereCause += groupBy + " ";
            }

            if (orderBy != null) {
                whereCause += orderBy + " ";
            }

            if (limit != null) {
                whereCause += limit + " ";
            }
        }

        return whereCause;
    }

    /**
     * 转义单引号，使值可安全放入 SQL 字符串字面量
     */
    private static String escapeSqlLiteral(String value) {
        // Each single quote is doubled. A null value becomes the text "null" through
        // String.valueOf, so the comparison is against the string 'null', not SQL NULL.
        return String.valueOf((Object) value).replace("'", "''");
    }

    public synchronized <T> List<T> select(Class<T> t, boolean distinct, String tableName, String[] columns,
            String[] whereKeys, String[] whereValues, String groupBy, String orderBy, String limit) {
        // Null, not an empty list, comes back when the class is null, has no declared fields, or
        // the table name is blank. An empty list means the query ran and matched nothing.
        List<T> resultList = null;
        if (t == null) {
            return resultList;
        }

        Field[] fields = t.getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return resultList;
        }

        String whereCause = selectText(distinct, tableName, columns, whereKeys, whereValues, groupBy, orderBy, limit);
        if (whereCause == null || whereCause.trim().length() == 0) {
            return resultList;
        }

        SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
        // No bind arguments are passed, since selectText has already put the values into the text.
        Cursor cursor = sqLiteDatabase.rawQuery(whereCause, null);

        resultList = new ArrayList<T>();

        while (cursor.moveToNext()) {
            T temp = null;
            try {
                // newInstance needs an accessible no-argument constructor. A row whose object
                // can't be made is skipped instead of failing the whole query.
                temp = t.newInstance();
            } catch (Exception e) {
                Log.e("query database error", e.toString());
            }

            if (temp == null) {
                continue;
            }

            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                // A field with no same-named result column keeps its default value, which is how a
                // narrow column list fills only part of each object.
                int columnIndex = cursor.getColumnIndex(fieldName);
                if (columnIndex < 0) {
                    continue;
                }

                try {
                    // The dispatch is on the declared field type. A boolean is read as an integer
                    // where nonzero means true, matching how ContentValues stores a Boolean as 1
                    // or 0.
                    String typeName = field.getType().getName();
                    if (typeName.equals("java.lang.String")) {
                        field.set(temp, cursor.getString(columnIndex));
                    } else if (typeName.equals("java.lang.Long") || typeName.equals("long")) {
                        field.set(temp, cursor.getLong(columnIndex));
                    } else if (typeName.equals("java.lang.Integer")) {
                        field.set(temp, cursor.getInt(columnIndex));
                    } else if (typeName.equals("int")) {
                        field.set(temp, cursor.getInt(columnIndex));
                    } else if (typeName.equals("java.lang.Boolean") || typeName.equals("boolean")) {
                        field.set(temp, cursor.getInt(columnIndex) != 0);
                    } else if (typeName.equals("java.lang.Float") || typeName.equals("float")) {
                        field.set(temp, cursor.getFloat(columnIndex));
                    } else if (typeName.equals("java.lang.Double") || typeName.equals("double")) {
                        field.set(temp, cursor.getDouble(columnIndex));
                    } else if (typeName.equals("java.lang.Byte")) {
                        field.set(temp, (byte) cursor.getInt(columnIndex));
                    } else if (typeName.equals("java.lang.Short")) {
                        field.set(temp, cursor.getShort(columnIndex));
                    } else if (field.getType().getName().equals("java.util.List")) {
                        // A List field is decoded from the column's JSON as a list of String,
                        // whatever element type it declares.
                        field.set(temp, ResolveJsonHelper.getInstance().getModelArray(
                                cursor.getString(cursor.getColumnIndex(field.getName())), String.class));
                    } else if (field.getType().getName().equals("java.util.ArrayList")) {
                        // For an ArrayList the element class comes from the field's generic
                        // declaration, so ArrayList<Foo> gives Foo. A raw ArrayList makes this
                        // cast fail; the catch logs it and the field is left unset.
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        Class<?> classz = (Class<?>) pt.getActualTypeArguments()[0]; // 将field的真实类型取出
                        field.set(temp, ResolveJsonHelper.getInstance().getModelArrayList(
                                cursor.getString(cursor.getColumnIndex(field.getName())), classz));
                    }
                } catch (Exception e) {
                    // A failure on one field is only logged. The rest of the row is still filled,
                    // and the object is added with that field at its default.
                    Log.e("query database error", e.toString());
                }
            }
            resultList.add(temp);
        }
        // The cursor is closed before its database, after every row has been copied out.
        cursor.close();
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }

        return resultList;
    }

    public synchronized int getCount(boolean distinct, String tableName, String[] columns, String[] whereKeys,
            String[] whereValues, String groupBy, String orderBy, String limit) {
        int count = 0;

        // This runs the same SQL as select and counts result rows instead of using COUNT. So a
        // limit caps the count, and distinct or groupBy count distinct rows or groups.
        String whereCause = selectText(distinct, tableName, columns, whereKeys, whereValues, groupBy, orderBy, limit);

        if (whereCause == null || whereCause.trim().length() == 0) {
            return 0;
        }

        SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(whereCause, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
        return count;
    }

    /**
     * The helper is closed and dropped, so this instance can no longer reach the database.
     */
    public void insideRelease() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    /**
     * This closes the shared helper and clears the instance, so the next getInstance creates a new
     * one with a new helper.
     */
    public static void release() {
        if (dataBaseTool != null) {
            dataBaseTool.insideRelease();
            dataBaseTool = null;
        }
    }
}
