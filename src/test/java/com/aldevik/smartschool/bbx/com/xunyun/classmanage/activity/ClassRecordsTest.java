package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity.NoticeType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import schoolserver.SchoolServer;

/** Class activities, class notices, homework pages, honours, welcome screen, virtual remote (J69-J78). */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordsTest {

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

    private static Activity open(Class<? extends Activity> screen) {
        return AppDriver.launch(new Intent(AppDriver.app(), screen));
    }

    private static ListView rows(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    // J69, J71, J70
    @Test
    public void classActivityIsEditedFromItsDetails() {
        AppDriver.logIn("headteacher");
        Activity board = open(ClassActionActivity.class);
        ListView list = rows(board, R.id.action_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 2));
        list.performItemClick(null, 1, 1);
        Activity details = follow();
        assertEquals("Autumn outing", ((TextView) details.findViewById(R.id.tvActionTitle)).getText().toString());
        // its cover picture, not the fallback
        ImageView cover = (ImageView) details.findViewById(R.id.ivActionPic);
        assertTrue(waitFor(() -> cover.getDrawable() != null
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.img_class_action_no_pic));
        click(details, R.id.btnEdit);
        Activity edit = follow();
        type(edit, R.id.action_title_text, "Autumn outing to the zoo");
        click(edit, R.id.btnSure);
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("Autumn outing to the zoo", server.store().byId("activities", 1).get("name").getAsString());
    }

    // J72
    @Test
    public void classNoticeIsPublished() {
        AppDriver.logIn("headteacher");
        Activity board = open(ClassNoticeActivity.class);
        ListView list = (ListView) board.findViewById(R.id.notice_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        click(board, R.id.ivTitleRight);
        Intent add = AppDriver.nextStarted();
        Activity compose = AppDriver.launch(add);
        type(compose, R.id.cm2_title_edit, "Sports kit");
        type(compose, R.id.cm2_content_edit, "Bring sports kit on Monday.");
        click(compose, R.id.btnSend);
        assertTrue(waitFor(compose::isFinishing));
        shadowOf(board).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Sports kit", ((ClassNoticeData) list.getAdapter().getItem(0)).getTitle());
    }

    // J73
    @Test
    public void homeworkPageListsTheClassHomework() {
        AppDriver.logIn("headteacher");
        Activity host = open(ClassHomeWordFragmentActivity.class);
        ViewPager pages = (ViewPager) host.findViewById(R.id.vp_NoticeBrowseContains);
        ListView list = (ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.list);
        // the two homework of the class, between the list's own header and footer
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals("Workbook page 12, exercises 1 to 5.", ((HomeWordBean) list.getAdapter().getItem(1)).getContent());
    }

    // J74, J75
    @Test
    public void honourIsAddedWithPhotoAndDeleted() throws Exception {
        AppDriver.logIn("headteacher");
        Activity board = open(ClassHonorActivity.class);
        ListView list = rows(board, R.id.honor_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        click(board, R.id.ivTitleRight);
        Intent add = AppDriver.nextStarted();
        Activity create = AppDriver.launch(add);
        click(create, R.id.ivActionPic);
        Intent pick = AppDriver.nextStarted();
        File photo = File.createTempFile("honour", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(photo.getAbsolutePath());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        type(create, R.id.cm2_title_edit, "Best reading class");
        click(create, R.id.btnSend);
        assertTrue(waitFor(create::isFinishing));
        JsonObject award = server.store().first("awards", a -> "Best reading class".equals(a.get("name").getAsString()));
        assertNotNull(server.store().file(award.get("awardImage").getAsString()));
        shadowOf(board).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 5));

        list.performItemClick(null, 1, 1);
        Activity details = follow();
        assertTrue(waitFor(() -> "Best reading class".equals(((TextView) details.findViewById(R.id.tvActionTitle)).getText().toString())));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals(null, server.store().byId("awards", award.get("id").getAsInt()));
    }

    // J76, J77
    @Test
    public void welcomeScreenIsSavedForTheClass() {
        AppDriver.logIn("headteacher");
        Activity remote = open(MainFragmentActivity.class);
        assertTrue(((TextView) remote.findViewById(R.id.cm2_row_title)).getText().toString().contains("Class 1"));
        // the class-management menu: each tile opens its screen by class name
        android.widget.GridView menu = (android.widget.GridView) remote.findViewById(R.id.main_menu_grid_view);
        assertTrue(waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0));
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent tile = org.robolectric.Shadows.shadowOf(remote).getNextStartedActivity();
        assertTrue(tile != null && tile.getComponent().getClassName().startsWith("com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity."));
        Activity welcome = open(PCWelcomeSettingActivity.class);
        TextView text = (TextView) welcome.findViewById(R.id.cm2_content_edit);
        assertTrue(waitFor(() -> "Welcome to our class!".equals(text.getText().toString())));
        type(welcome, R.id.cm2_content_edit, "Welcome, parents!");
        click(welcome, R.id.btnSend);
        assertTrue(waitFor(welcome::isFinishing));
        JsonObject saved = server.store().first("welcomes", w -> w.get("teamId").getAsInt() == 101);
        assertEquals("Welcome, parents!", saved.get("content").getAsString());
        assertEquals("welcome-default-1", saved.get("fileUuid").getAsString());
    }

    // J78
    @Test
    public void parentSeesHomeSchoolNotice() {
        AppDriver.logIn("parent");
        Activity board = AppDriver.launch(new Intent(AppDriver.app(), SchoolNHomeNoticeActivity.class)
                .putExtra(SchoolNHomeNoticeActivity.NOTICE_TYPE, NoticeType.SCHOOL_HOME_NOTICE));
        ListView list = rows(board, R.id.notice_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("Parents' meeting next Wednesday at 19:00 in room 301.",
                ((SchoolHomeNoticeModel) list.getAdapter().getItem(1)).getContent());
    }
}
