/*
 * Checks the student-archive screens after a log-in through the real log-in screen, against a
 * SchoolServer started for each test. For a head teacher it covers the class overview with its
 * finished and unfinished counts and the class-wide editing switch. It then fills a pending
 * student's archive and checks the row saved in the server store. For a parent it checks the
 * read-only view of the child's archive. Field rows are reached by their index in the archive
 * field layout.
 */
package com.aldevik.smartschool.activity.archive;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Student archives: a class's completion, editing a student's archive, a parent's view. */
@RunWith(RobolectricTestRunner.class)
public class StudentArchiveTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // Every test marks the guide as seen, so launching LoginActivity opens the log-in screen
        // directly.
        AppDriver.guideSeen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every test account here uses the same password. This log-in only lets 500 pass after
     * reaching MainActivity and does not wait for the IM log-in.
     */
    private MainActivity logIn(String account) {
        Activity login = AppDriver.launch(new Intent(AppDriver.app(), LoginActivity.class));
        type(login, R.id.actAccount, account);
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        AppDriver.pass(500);
        return (MainActivity) main;
    }

    /**
     * Returns the value field of the field row at the given index. Index 5 holds the current
     * address, which is saved as nowAddress, and index 7 is the last of the eight fields.
     */
    private static EditText field(Activity a, int index) {
        LinearLayout fields = (LinearLayout) a.findViewById(R.id.llArchiveFields);
        return (EditText) fields.getChildAt(index).findViewById(R.id.etArchiveValue);
    }

    @Test
    public void headTeacherSeesCompletionAndEditsAnArchive() {
        MainActivity main = logIn("headteacher");
        // Waits for the head teacher's classes to load before opening the overview.
        assertTrue(waitFor(() -> !Class.getInstance(main).getAllTeams().isEmpty()));
        Activity overview = AppDriver.launch(new Intent(AppDriver.app(), StudentArchiveActivity.class));
        TextView finished = (TextView) overview.findViewById(R.id.tv_NoticeBrowseDetailsRead);
        TextView unfinished = (TextView) overview.findViewById(R.id.tv_NoticeBrowseDetailsUnRead);
        // The class has one finished archive and two unfinished, so the format strings are filled
        // with 1 and 2.
        assertTrue(waitFor(() -> overview.getString(R.string.oa_archive_finished, 1).equals(finished.getText().toString())));
        assertEquals(overview.getString(R.string.oa_archive_unfinished, 2), unfinished.getText().toString());

        // editing is switched on for the class
        TextView editSwitch = (TextView) overview.findViewById(R.id.tvTitleRight);
        // The switch reads off at first and reads on after the dialog's confirm button is pressed.
        assertTrue(waitFor(() -> overview.getString(R.string.oa_archive_editing_off).equals(editSwitch.getText().toString())));
        click(editSwitch);
        click((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertTrue(waitFor(() -> overview.getString(R.string.oa_archive_editing_on).equals(editSwitch.getText().toString())));

        click(unfinished);
        ViewPager pager = (ViewPager) overview.findViewById(R.id.vp_NoticeBrowseContains);
        // The unfinished page is item 1 of the pager, and its fragment's list holds the pending
        // students.
        ListView pending = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.read_list);
        pending.performItemClick(null, 0, 0);
        Intent open = AppDriver.nextStarted();
        // The first pending student's user id, 13, is passed as a string extra.
        assertEquals("13", open.getStringExtra("user_id"));
        Activity detail = AppDriver.launch(open);
        // Field 7 is enabled once the archive has loaded with editing on.
        assertTrue(waitFor(() -> field(detail, 7).isEnabled()));
        String[] values = {"Sun Yue", "2", "2017-08-01", "Han", "Guangzhou", "3 Pine Road", "Sun Li", "13800000009"};
        for (int i = 0; i < values.length; i++) {
            field(detail, i).setText(values[i]);
        }
        // The title's right button saves; the saved toast is awaited before the store is read.
        click(detail, R.id.tvTitleRight);
        assertTrue(waitFor(() -> detail.getString(R.string.oa_archive_saved).equals(AppDriver.lastToast())));
        JsonObject kept = server.store().first("studentArchives", a -> a.get("userId").getAsInt() == 13);
        // With all eight fields filled, the stored archive is marked complete, and field 5 is
        // stored as nowAddress in its data.
        assertTrue(kept.get("complete").getAsBoolean());
        assertEquals("3 Pine Road", kept.getAsJsonObject("data").get("nowAddress").getAsString());
    }

    @Test
    public void parentSeesTheChildsArchive() {
        MainActivity main = logIn("parent");
        assertTrue(waitFor(() -> Children.getInstance().getChildrenList() != null
                && !Children.getInstance().getChildrenList().isEmpty()));
        // For a parent, the archive screen goes straight to the child's detail instead of a class
        // overview.
        AppDriver.launch(new Intent(AppDriver.app(), StudentArchiveActivity.class));
        Activity detail = follow();
        assertTrue(detail instanceof StudentArchiveDetailActivity);
        assertTrue(waitFor(() -> "8 Lotus Street".equals(field(detail, 5).getText().toString())));
        assertEquals("Liu Xiaoming", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // The parent's fields are disabled and the save button is hidden.
        assertFalse(field(detail, 5).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.tvTitleRight).getVisibility());
    }
}
