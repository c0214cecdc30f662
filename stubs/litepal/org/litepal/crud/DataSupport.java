// Stands in for LitePal's DataSupport: a small ORM that keeps each subclass in an SQLite table, one column per field, by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    /** Tables known to match their classes, as database path + class name. */
    private static final Set<String> sTables = new HashSet<>();

    /** Row id of this object once saved; 0 while unsaved. */
    long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts this object, or updates its row when it was saved or read before. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = db(getClass());
            ContentValues values = toValues(this);
            if (isSaved()) {
                db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(table(getClass()), null, values);
                if (id <= 0) return false;
                assignId(id);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes this object's fields into the row with the given id; returns the rows changed. */
    public int update(long id) {
        // Every persistent field is written, defaults included, while LitePal's update skips
        // fields holding default values unless setToDefault named them.
        return db(getClass()).update(table(getClass()), toValues(this), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Writes this object's fields into every row matching the conditions (clause, then its arguments). */
    public int updateAll(String... conditions) {
        // As with update(long), fields holding default values are written too, unlike LitePal,
        // which leaves them out.
        return db(getClass()).update(table(getClass()), toValues(this), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions) == null ? "1" : clause(conditions), args(conditions));
    }

    public static <T> T find(Class<T> modelClass, long id) {
        // Depth 1 loads associated models one level deep, while LitePal's find without the eager
        // flag leaves them unset.
        List<T> list = query(modelClass, null, "id = ?", new String[]{String.valueOf(id)}, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) return query(modelClass, null, null, null, 1);
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, null, in.append(')').toString(), args, 1);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    /** Creates the table of a model class, or adds the columns of fields it gained since. */
    public static synchronized void createTable(SQLiteDatabase db, Class<?> modelClass) {
        // Tables are made on the first use of each class and only ever gain columns, while LitePal
        // builds them from the classes listed in litepal.xml and, on a version upgrade, also drops
        // the columns of removed fields.
        String key = db.getPath() + "/" + modelClass.getName();
        if (sTables.contains(key)) return;
        String table = table(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists " + table + " (id integer primary key autoincrement");
        for (Field f : fields(modelClass)) sql.append(", ").append(column(f)).append(' ').append(sqlType(f));
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) have.add(c.getString(1).toLowerCase());
        }
        for (Field f : fields(modelClass)) {
            if (!have.contains(column(f).toLowerCase())) {
                db.execSQL("alter table " + table + " add column " + column(f) + " " + sqlType(f));
            }
        }
        sTables.add(key);
    }

    static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        createTable(db, modelClass);
        return db;
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) return null;
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    /** Persistent fields: non-static, non-transient fields of plain types or of other models, up to DataSupport. */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                // Fields whose type sqlType rejects, such as lists of models, are neither stored
                // nor read, while LitePal maps a one-to-many list through a foreign key in the
                // other table.
                if (f.getName().equalsIgnoreCase("id") || sqlType(f) == null) continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /** A field holding another model is kept as that model's row id, in a column named after its class. */
    static String column(Field f) {
        return isModel(f.getType()) ? f.getType().getSimpleName().toLowerCase() + "_id" : f.getName();
    }

    static boolean isModel(Class<?> type) {
        return DataSupport.class.isAssignableFrom(type);
    }

    static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class || isModel(t)) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == byte[].class) return "blob";
        return null;
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String col = column(f);
                if (v == null) values.putNull(col);
                else if (v instanceof DataSupport) {
                    if (((DataSupport) v).isSaved()) values.put(col, ((DataSupport) v).baseObjId);
                    else values.putNull(col);
                } else if (v instanceof Integer) values.put(col, (Integer) v);
                else if (v instanceof Long) values.put(col, (Long) v);
                else if (v instanceof Short) values.put(col, (Short) v);
                else if (v instanceof Byte) values.put(col, (Byte) v);
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(col, ((Date) v).getTime());
                else if (v instanceof Float) values.put(col, (Float) v);
                else if (v instanceof Double) values.put(col, (Double) v);
                else if (v instanceof byte[]) values.put(col, (byte[]) v);
                else values.put(col, String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private void assignId(long id) {
        baseObjId = id;
        for (Class<?> c = getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equalsIgnoreCase("id") || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) f.set(this, (int) id);
                    else if (t == long.class || t == Long.class) f.set(this, id);
                } catch (IllegalAccessException ignored) {
                }
                return;
            }
        }
    }

    /**
     * Reads the matching rows into new objects; columns left out of the select keep their
     * defaults. A field holding another model is read back from its table, depth levels deep.
     */
    static <T> List<T> query(Class<T> modelClass, String[] columns, String selection, String[] args, int depth) {
        List<T> result = new ArrayList<>();
        String[] cols = null;
        if (columns != null) {
            cols = new String[columns.length + 1];
            cols[0] = "id";
            System.arraycopy(columns, 0, cols, 1, columns.length);
        }
        try (Cursor c = db(modelClass).query(table(modelClass), cols, selection, args, null, null, "id")) {
            List<Field> fields = fields(modelClass);
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T model = ctor.newInstance();
                ((DataSupport) model).assignId(c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : fields) {
                    int i = c.getColumnIndex(column(f));
                    if (i < 0 || c.isNull(i)) continue;
                    f.set(model, read(c, i, f, depth));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't read " + modelClass.getName(), e);
        }
        return result;
    }

    private static Object read(Cursor c, int i, Field f, int depth) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == byte[].class) return c.getBlob(i);
        if (isModel(t)) {
            if (depth <= 0) return null;
            List<?> list = query(t, null, "id = ?", new String[]{String.valueOf(c.getLong(i))}, depth - 1);
            return list.isEmpty() ? null : list.get(0);
        }
        return c.getString(i);
    }
}
