/*
 * Saves two recordings through MySQLiteMannager, restarts, and checks the fields read back, the
 * lookup by MD5 and the count; then deletes one and checks the deletion holds after a second
 * restart.
 */
package com.bellatro.lib.aswkrecordlib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class MySQLiteMannagerTest {

    /** The app ends and starts again: the connection is closed and the manager made anew. */
    private static MySQLiteMannager restart() throws Exception {
        // The LitePal connection is closed and the private singleton field is cleared by
        // reflection, so getInstance builds a new manager; renaming mSqLiteMannager makes this
        // throw NoSuchFieldException.
        Connector.getDatabase().close();
        Field instance = MySQLiteMannager.class.getDeclaredField("mSqLiteMannager");
        instance.setAccessible(true);
        instance.set(null, null);
        return MySQLiteMannager.getInstance();
    }

    @Test
    public void savedRecordingIsFoundByNameAndMd5AfterARestart() throws Exception {
        MySQLiteMannager db = MySQLiteMannager.getInstance();
        db.addItem("Fractions", "7", "/weike/a", new Date(1700000000000L), "a.zip", 95000L, null, "md5-a",
                "Maths", "M", "Grade 3", "G3");
        db.addItem("Verbs", "7", "/weike/b", new Date(1700000500000L), "b.zip", 30000L, "u-b", "md5-b",
                "English", "E", "Grade 4", "G4");
        db.updateLastWatch("a.zip", 4200L);

        db = restart();
        SaveFile a = db.getFileInfo("a.zip");
        assertEquals("Fractions", a.getTitle());
        assertEquals(1700000000000L, a.getPublishDate().getTime());
        assertEquals(95000L, a.getTimeSpace());
        // The first recording was saved with a null uuid, which must read back as an empty string.
        assertEquals("", a.getUUID());
        assertEquals("Maths", a.getSubjectName());
        assertEquals(4200, a.getLastWatchScale());
        assertEquals("b.zip", db.selectFileWithMD5("md5-b").getFileName());
        assertEquals(2, db.getFileListInfo().size());

        // delect must report 1 for the one record removed.
        assertEquals(1, db.delect(a));
        db = restart();
        assertNull(db.getFileInfo("a.zip"));
        assertEquals(1, db.getFileListInfo().size());
    }
}
