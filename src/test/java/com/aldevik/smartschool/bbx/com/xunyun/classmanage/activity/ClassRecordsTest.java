/*
 * Robolectric tests drive the class-management screens against a SchoolServer that is started
 * fresh before each test and stopped after it. Each test logs in as a teacher, headteacher or
 * parent and reaches screens through the School tab grid and the class home's menu grid, or by
 * launching them directly. It then checks both what the screens show and what the server's store
 * recorded. Helpers find a grid tile by predicate, unwrap pull-to-refresh lists, spin the class
 * wheel with synthetic touches and redraws, and replay pause and resume on the home between menu
 * screens. Results that load asynchronously are checked through waitFor conditions, not read at
 * once.
 */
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import cmui.wheel.view.WheelView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MainMenu.MenuModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.aldevik.smartschool.entity.HomeGridViewItem;
import com.aldevik.smartschool.utils.FunctionCode;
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
import java.util.function.Predicate;

import schoolserver.SchoolServer;

/** The class-management home, class activities, class notices, homework pages, honours, welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordsTest {

    /**
     * A new server per test, so records written by one test never reach another; tests read its
     * store to check what the app sent.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.guideSeen();
    }

    @After
    public void tearDown() {
        // Running in @After stops the server even when an assertion has already failed the test.
        server.stop();
    }

    private static Activity open(Class<? extends Activity> screen) {
        return AppDriver.launch(new Intent(AppDriver.app(), screen));
    }

    private static ListView rows(Activity a, int id) {
        // The ids name PullToRefreshListView wrappers, so adapter counts and item clicks must go
        // to the inner list from getRefreshableView, not to the found view.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Opens the School tab of the main screen. */
    private static GridView schoolTab(Activity main) {
        ArrayList<View> found = new ArrayList<View>();
        // The tab is found by its visible label rather than by id, and found.get(0) throws if no
        // view carries that text.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.tab_text_school), View.FIND_VIEWS_WITH_TEXT);
        View tab = found.get(0);
        // The label match is usually a text view inside the tab, so the loop climbs parents until
        // it reaches the clickable view that handles the tap.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        click(tab);
        return (GridView) main.findViewById(R.id.gvFunction);
    }

    /**
     * A linear scan that returns the first adapter position the predicate accepts, or -1 when none
     * does; parentSeesHomeSchoolNotice relies on -1 to prove a tile is absent.
     */
    private static int tile(GridView grid, Predicate<Object> which) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (which.test(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static Activity tap(GridView grid, Predicate<Object> which) {
        int i = tile(grid, which);
        // Position doubles as the row id and the view is null; the -1 from tile is not checked, so
        // callers must know the tile exists.
        grid.performItemClick(null, i, i);
        return follow();
    }

    private static Predicate<Object> titled(String title) {
        // Every item is cast to HomeGridViewItem, so this predicate suits only grids whose adapter
        // holds those.
        return item -> title.equals(((HomeGridViewItem) item).getItemTitle());
    }

    /** Logs in and opens the class-management home from the School tab. */
    private static Activity classHome(String account) {
        Activity main = AppDriver.logIn(account);
        // The class home is the School tab tile titled with the main_menu_virtual_remote_tag
        // string.
        return tap(schoolTab(main), titled(main.getString(R.string.main_menu_virtual_remote_tag)));
    }

    /** Taps a menu tile of the class-management home. */
    private static Activity menu(Activity home, MenuModel menu) {
        // Items of the class home grid are matched with MenuModel.equals, so that grid's adapter
        // holds the MenuModel values themselves.
        return tap((GridView) home.findViewById(R.id.main_menu_grid_view), menu::equals);
    }

    /** Taps the wheel's item below its centre, and lets the wheel scroll there. */
    private static void tapNextItem(WheelView wheel) {
        long t = SystemClock.uptimeMillis();
        // One style.unit below the vertical centre is the row just under the selected one; for
        // example, height 300 and unit 50 give y = 200, and x = 5 stays just inside the left edge.
        float y = wheel.getHeight() / 2f + wheel.style.unit;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Down and up at the same point 50 ms apart make a tap rather than a drag or fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        View frame = (View) wheel.getParent();
        // The bitmap takes the frame's size, so the frame must already be laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty draws with 20 ms passed after each give the wheel about 600 ms and repeated
        // frames in which to scroll to the tapped row.
        for (int i = 0; i < 30; i++) {
            frame.draw(canvas);
            AppDriver.pass(20);
        }
    }

    /** Back from a menu screen, the home comes to the front again. */
    private static void backTo(Activity home) {
        // Pausing and resuming the home, then idling, brings it back as if returning from a menu
        // screen, before the next menu tile is tapped.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppDriver.idle();
    }

    // a teacher of three classes picks the second on the class wheel; the class screens show that class
    @Test
    public void classPickedOnTheWheelIsTheOneTheMenuScreensShow() {
        Activity home = classHome("teacher");
        click(home, R.id.selector_btn);
        Dialog wheels = ShadowDialog.getLatestDialog();
        // The tap moves the class wheel from the centred first class to the next, so the home's
        // selection becomes Class 2.
        tapNextItem((WheelView) wheels.findViewById(R.id.wheel_2));
        click(wheels.findViewById(R.id.ensure_btn));
        // The selector text changes only after ensure_btn confirms the wheel choice.
        assertTrue(((TextView) home.findViewById(R.id.selector_txt)).getText().toString().contains("Class 2"));
        Activity pwd = menu(home, MenuModel.SCREEN_PWD);
        assertTrue(((TextView) pwd.findViewById(R.id.screen_pwd_class_text)).getText().toString().contains("Class 2"));
        backTo(home);
        Activity seats = menu(home, MenuModel.SEAT_CHART);
        // The seat chart text is the cm1_seat_chart_info string formatted with the name and 2.
        assertTrue(waitFor(() -> AppDriver.visibleTexts(seats).contains(seats.getString(R.string.cm1_seat_chart_info, "Li Hua", 2))));
        backTo(home);
        Activity members = menu(home, MenuModel.CLASS_MEMBER);
        assertTrue(waitFor(() -> AppDriver.visibleTexts(members).contains("Wu Fan")));
    }

    @Test
    public void classActivityIsEditedFromItsDetails() {
        AppDriver.logIn("headteacher");
        Activity board = open(ClassActionActivity.class);
        ListView list = rows(board, R.id.action_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 2));
        // Row position 1 is expected to be the activity stored with id 1, whose title is checked
        // here and whose name is checked in the store after the edit.
        list.performItemClick(null, 1, 1);
        Activity details = follow();
        assertEquals("Autumn outing", ((TextView) details.findViewById(R.id.tvActionTitle)).getText().toString());
        // its cover picture, not the fallback
        ImageView cover = (ImageView) details.findViewById(R.id.ivActionPic);
        // The resource id is compared with the no-picture fallback; the condition stays false
        // while no drawable is set yet.
        assertTrue(waitFor(() -> cover.getDrawable() != null
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.img_class_action_no_pic));
        click(details, R.id.btnEdit);
        Activity edit = follow();
        type(edit, R.id.action_title_text, "Autumn outing to the zoo");
        click(edit, R.id.btnSure);
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("Autumn outing to the zoo", server.store().byId("activities", 1).get("name").getAsString());
    }

    @Test
    public void classNoticeIsPublished() {
        Activity board = menu(classHome("headteacher"), MenuModel.NOTIFICATION);
        ListView list = (ListView) board.findViewById(R.id.notice_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        click(board, R.id.ivTitleRight);
        // Robolectric records started activities without running them, so the add screen is
        // launched by hand from the recorded intent.
        Intent add = AppDriver.nextStarted();
        Activity compose = AppDriver.launch(add);
        type(compose, R.id.cm2_title_edit, "Sports kit");
        type(compose, R.id.cm2_content_edit, "Bring sports kit on Monday.");
        click(compose, R.id.btnSend);
        assertTrue(waitFor(compose::isFinishing));
        // Returning RESULT_OK for that same intent stands in for the compose screen finishing; the
        // board then shows two notices, the new one at position 0.
        shadowOf(board).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Sports kit", ((ClassNoticeData) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void homeworkPageListsTheClassHomework() {
        Activity host = menu(classHome("headteacher"), MenuModel.HOME_WORK);
        ViewPager pages = (ViewPager) host.findViewById(R.id.vp_NoticeBrowseContains);
        // The list is reached through the first fragment's view via the pager adapter's
        // getItem(0).
        ListView list = (ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.list);
        // the two homework of the class, between the list's own header and footer
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        // Position 1 is the first homework, just after the list's header.
        assertEquals("Workbook page 12, exercises 1 to 5.", ((HomeWordBean) list.getAdapter().getItem(1)).getContent());
    }

    @Test
    public void honourIsAddedWithPhotoAndDeleted() throws Exception {
        AppDriver.logIn("headteacher");
        Activity board = open(ClassHonorActivity.class);
        ListView list = rows(board, R.id.honor_list);
        // Four rows before the new honour is added; after adding it the count becomes five, and
        // after deleting it the count is four again.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        click(board, R.id.ivTitleRight);
        Intent add = AppDriver.nextStarted();
        Activity create = AppDriver.launch(add);
        click(create, R.id.ivActionPic);
        // The cover tap records a picker intent; its result is answered below with one temporary
        // JPEG path in the "urls" extra.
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
        // The award record names its uploaded picture by awardImage, and the store must hold that
        // file.
        assertNotNull(server.store().file(award.get("awardImage").getAsString()));
        shadowOf(board).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 5));

        // The new honour sits at position 1, which the details title confirms.
        list.performItemClick(null, 1, 1);
        Activity details = follow();
        assertTrue(waitFor(() -> "Best reading class".equals(((TextView) details.findViewById(R.id.tvActionTitle)).getText().toString())));
        // The long-click listener is called directly, and the positive button of the dialog it
        // opens confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        // Deletion is checked on the server by the award's id, not only by the list shrinking.
        assertEquals(null, server.store().byId("awards", award.get("id").getAsInt()));
    }

    @Test
    public void welcomeScreenIsSavedForTheClass() {
        Activity welcome = menu(classHome("headteacher"), MenuModel.PC_WELCOME);
        TextView text = (TextView) welcome.findViewById(R.id.cm2_content_edit);
        assertTrue(waitFor(() -> "Welcome to our class!".equals(text.getText().toString())));
        // the two school templates show their 4:3 pictures (the placeholder, or a bitmap made of an error page, is square)
        GridView templates = (GridView) welcome.findViewById(R.id.gv_action_image);
        assertTrue(waitFor(() -> templates.getChildCount() == 2 && picture(templates, 0) && picture(templates, 1)));
        type(welcome, R.id.cm2_content_edit, "Welcome, parents!");
        click(welcome, R.id.btnSend);
        assertTrue(waitFor(welcome::isFinishing));
        JsonObject saved = server.store().first("welcomes", w -> w.get("teamId").getAsInt() == 101);
        assertEquals("Welcome, parents!", saved.get("content").getAsString());
        // The saved record carries welcome-default-1 as its fileUuid, though the test never taps a
        // template.
        assertEquals("welcome-default-1", saved.get("fileUuid").getAsString());
    }

    /** Whether a template cell shows a 4:3 picture, as the seeded ones are. */
    private static boolean picture(GridView grid, int cell) {
        Drawable d = ((ImageView) grid.getChildAt(cell).findViewById(R.id.item_welcome_template_grid_image)).getDrawable();
        // Cross-multiplying tests 4:3 without floating point: 400 by 300 gives 1200 on both sides,
        // while a square 100 by 100 gives 300 against 400 and fails.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() * 3 == ((BitmapDrawable) d).getBitmap().getHeight() * 4;
    }

    // a parent is not offered the class honours (the screen shows a class of the user's own)
    @Test
    public void parentSeesHomeSchoolNotice() {
        Activity main = AppDriver.logIn("parent");
        GridView school = schoolTab(main);
        // Index 2 of the getCode$Action array is compared with tile titles; the honours tile must
        // be missing for a parent.
        assertEquals(-1, tile(school, titled(FunctionCode.getCode$Action(main, FunctionCode.CODE_CLASS_HONOR)[2])));
        Activity board = tap(school, titled(FunctionCode.getCode$Action(main, FunctionCode.CODE_HOMESCHOOL_NOTIFICATION)[2]));
        ListView list = rows(board, R.id.notice_list);
        // Three rows on the parent's board, with the checked notice at position 1.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("Parents' meeting next Wednesday at 19:00 in room 301.",
                ((SchoolHomeNoticeModel) list.getAdapter().getItem(1)).getContent());
    }
}
