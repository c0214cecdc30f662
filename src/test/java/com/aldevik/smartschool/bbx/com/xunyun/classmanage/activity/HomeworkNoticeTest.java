/*
 * Robolectric tests of the notice board screen, which is opened with a NoticeType extra against a
 * fresh SchoolServer per test. One test publishes a home-school notice and checks the class ids it
 * sent. The other publishes homework with a picked photo as headteacher, then reads it as parent.
 * Back as headteacher it opens the homework details directly and checks that the parent is on the
 * read list. Logins switch within a single test while the server and its store stay the same, so
 * data written under one account is read under another.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity.NoticeType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import schoolserver.SchoolServer;

/** Home-school and homework notices, class notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkNoticeTest {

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

    private static SchoolNHomeNoticeActivity notices(NoticeType type) {
        // The board's kind comes only from the NOTICE_TYPE extra, so each test chooses between
        // home-school and homework notices here.
        return (SchoolNHomeNoticeActivity) AppDriver.launch(new Intent(AppDriver.app(), SchoolNHomeNoticeActivity.class)
                .putExtra(SchoolNHomeNoticeActivity.NOTICE_TYPE, type));
    }

    private static ListView rows(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.notice_list)).getRefreshableView();
    }

    /**
     * Rows that are not HomeWordBean are skipped; the first content match is returned, or -1,
     * which lets waitFor poll until the new homework arrives.
     */
    private static int row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HomeWordBean && content.equals(((HomeWordBean) item).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static String photo() throws Exception {
        File f = File.createTempFile("homework", ".jpg");
        // A small 40 by 30 bitmap is written as JPEG to a temporary file, and its path is handed
        // to the app as a picked image.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    // the form lists the teacher's classes, the board's class chosen
    @Test
    public void homeSchoolNoticeIsPublishedToTheClass() {
        AppDriver.logIn("headteacher");
        click(notices(NoticeType.SCHOOL_HOME_NOTICE), R.id.ivTitleRight);
        Activity compose = follow();
        android.widget.Adapter classes = ((android.widget.AdapterView<?>) compose.findViewById(R.id.class_list)).getAdapter();
        // The headteacher's form offers exactly one class.
        assertEquals(1, classes.getCount());
        type(compose, R.id.home_work_publish_edittext, "School closes at noon on Friday.");
        click(compose, R.id.btnSend);
        assertTrue(waitFor(compose::isFinishing));
        JsonObject sent = server.store().first("teamNotices", n -> "School closes at noon on Friday.".equals(n.get("content").getAsString()));
        // teamIds serialises as a JSON array holding only class 101.
        assertEquals("[101]", sent.get("teamIds").toString());
    }

    @Test
    public void homeworkWithPhotoIsReadByParent() throws Exception {
        AppDriver.logIn("headteacher");
        SchoolNHomeNoticeActivity board = notices(NoticeType.HOMEWORK_NOTICE);
        click(board, R.id.ivTitleRight);
        Activity compose = follow();
        GridView pics = (GridView) compose.findViewById(R.id.home_work_publish_pics_gridview);
        // Clicking the last cell of the picture grid opens the picture-source dialog used next.
        pics.performItemClick(null, pics.getAdapter().getCount() - 1, 0);
        AppDriver.idle();
        click(((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.ablum_btn));
        Intent pick = AppDriver.nextStarted();
        // The album button must start SelectMoreImageActivity, whose result is then answered with
        // one path in "urls".
        assertEquals(SelectMoreImageActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo());
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", chosen));
        type(compose, R.id.home_work_publish_edittext, "Draw the leaf you found.");
        click(compose, R.id.btnSend);
        assertTrue(waitFor(compose::isFinishing));
        JsonObject sent = server.store().first("homework", h -> "Draw the leaf you found.".equals(h.get("content").getAsString()));
        // The sent homework must carry exactly one file, the picked photo.
        assertEquals(1, sent.getAsJsonArray("files").size());
        // The id is kept to open the same homework's details later as the headteacher.
        int homeworkId = sent.get("id").getAsInt();

        AppDriver.logIn("parent");
        SchoolNHomeNoticeActivity parentBoard = notices(NoticeType.HOMEWORK_NOTICE);
        ListView list = rows(parentBoard);
        assertTrue(waitFor(() -> row(list, "Draw the leaf you found.") >= 0));
        int r = row(list, "Draw the leaf you found.");
        // The parent's row and the details grid each show the single attached picture.
        assertEquals(1, ((HomeWordBean) list.getAdapter().getItem(r)).getFiles().size());
        list.performItemClick(null, r, r);
        Activity details = follow();
        assertTrue(waitFor(() -> "Draw the leaf you found.".equals(
                ((TextView) details.findViewById(R.id.detail_content_text)).getText().toString())));
        assertEquals(1, ((GridView) details.findViewById(R.id.detail_moreImage)).getAdapter().getCount());

        AppDriver.logIn("headteacher");
        // The extras are strings: the homework id is turned into one by concatenation, and team_id
        // is "101".
        Activity teacherDetails = AppDriver.launch(new Intent(AppDriver.app(), SchoolNHomeNoticeDetailActivity.class)
                .putExtra("notice_type", NoticeType.HOMEWORK_NOTICE).putExtra("notice_id", "" + homeworkId)
                .putExtra("team_id", "101"));
        // Details must have loaded their content before the title button is tapped.
        assertTrue(waitFor(() -> ((TextView) teacherDetails.findViewById(R.id.detail_content_text)).length() > 0));
        click(teacherDetails, R.id.tvTitleRight);
        Activity readList = follow();
        ViewPager pages = (ViewPager) readList.findViewById(R.id.vp_NoticeBrowseContains);
        // The pager adapter is set asynchronously; idling afterwards lets page 0's fragment create
        // the view searched next.
        assertTrue(waitFor(() -> pages.getAdapter() != null));
        AppDriver.idle();
        ListView read = (ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.read_list);
        assertEquals(1, read.getAdapter().getCount());
        // Only the start of the reader's name is checked, so any text the row adds after it still
        // passes.
        assertTrue(((NoticeReadModel) read.getAdapter().getItem(0)).getUserName().startsWith("Liu Xiaoming"));
    }
}
