/*
 * Walks a principal through teacher archives against a local SchoolServer, logging in through the
 * login screen first. The statistics screen must show an unfinished count of 3, a department is
 * then picked from a dialog, and a teacher is opened from that department's list. The teacher's
 * nation field is changed through a code picker and saved. The test then waits until the server
 * store holds the chosen code under user 4's basic archive.
 */
package com.aldevik.smartschool.activity.teacherarchive;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Teacher archives: a department's statistics, a teacher's archive edited through the code picker. */
@RunWith(RobolectricTestRunner.class)
public class TeacherArchiveTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.guideSeen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void principalEditsATeachersArchiveThroughTheCodePicker() {
        Activity login = AppDriver.launch(new Intent(AppDriver.app(), LoginActivity.class));
        type(login, R.id.actAccount, "principal");
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        assertTrue(follow() instanceof MainActivity);
        AppDriver.pass(500);

        Activity stats = AppDriver.launch(new Intent(AppDriver.app(), TeacherArchiveActivity.class));
        TextView unfinished = (TextView) stats.findViewById(R.id.tv_NoticeBrowseDetailsUnRead);
        // The expected text is the app's own format string filled with 3, so a wording change in
        // the resource does not break the check.
        assertTrue(waitFor(() -> stats.getString(R.string.oa_archive_unfinished, 3).equals(unfinished.getText().toString())));
        click(stats, R.id.rlTab1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        AppDriver.idle();
        assertEquals("Teaching Office", ((TextView) stats.findViewById(R.id.tvTab1)).getText().toString());
        click(stats, R.id.tvTitleRight);
        ListView teachers = (ListView) follow().findViewById(R.id.lv_content);
        // Stays -1 if the name is absent; if the name repeats, the loop keeps the last matching
        // index.
        int chen = -1;
        for (int i = 0; i < teachers.getAdapter().getCount(); i++) {
            if ("Chen Jie".equals(((Teachers) teachers.getAdapter().getItem(i)).getName())) {
                chen = i;
            }
        }
        teachers.performItemClick(null, chen, chen);
        Activity detail = follow();
        TextView edit = (TextView) detail.findViewById(R.id.tvTitleRight);
        // The edit button is waited for until visible, and only then is the name read.
        assertTrue(waitFor(() -> edit.getVisibility() == View.VISIBLE));
        assertEquals("Chen Jie", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // The first click on the title-bar button enters edit mode; the second click, after the
        // pick, saves.
        click(edit);
        TextView nation = (TextView) detail.findViewById(R.id.nation);
        click(nation);
        Intent pick = AppDriver.nextStarted();
        // The picker is launched from the captured intent. Picking row 1 must finish it at once,
        // and its result is then handed back to the detail screen.
        Activity picker = AppDriver.launch(pick);
        ((ListView) picker.findViewById(R.id.lv_content)).performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The field shows the picked label, while the store must keep the code "08", so label and
        // code are checked separately.
        assertEquals("Zhuang", nation.getText().toString());
        click(edit);
        // The archive whose userId is 4 is polled until its basic object has a nation key, then
        // read again for the value.
        assertTrue(waitFor(() -> server.store().first("teacherArchives", a -> a.get("userId").getAsInt() == 4)
                .getAsJsonObject("basic").has("nation")));
        JsonObject kept = server.store().first("teacherArchives", a -> a.get("userId").getAsInt() == 4);
        assertEquals("08", kept.getAsJsonObject("basic").get("nation").getAsString());
    }
}
