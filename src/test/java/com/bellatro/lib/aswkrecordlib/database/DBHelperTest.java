/*
 * Checks that DBHelper fills TB_SUBJECT with every entry of the array_subject resource plus the
 * custom entry "自定义", which has the highest frequency, and that opening the database again adds no
 * rows.
 */
package com.bellatro.lib.aswkrecordlib.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void subjectsAreSeededOnceWithTheCustomEntryFirst() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] subjects = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(com.bellatro.lib.aswkrecordlib.R.array.array_subject);
        Cursor c = db.rawQuery("select subjectName from " + DBHelper.TB_SUBJECT + " order by frequency desc", null);
        // One row per resource entry plus the custom one: an array of N subjects gives N + 1 rows.
        assertEquals(subjects.length + 1, c.getCount());
        c.moveToFirst();
        assertEquals("自定义", c.getString(0));
        c.close();
        helper.close();
        // reopening seeds nothing twice
        db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        c = db.rawQuery("select * from " + DBHelper.TB_SUBJECT, null);
        assertEquals(subjects.length + 1, c.getCount());
        c.close();
    }
}
