/*
 * Runs the micro-lesson library's screens under Robolectric against a local SchoolServer, which
 * each test starts itself and the @After method stops. Static helpers build fixtures: packedWkx
 * writes and zips a one-page, one-stroke recording into Constants.zipFileDir, and recordedWkx also
 * registers it in the local database. uploadedLesson, recordedLesson and publication insert rows
 * into the server's store, and hostData fills BaseData with the user, school, team and subject.
 * Navigation helpers (myWeikes, page, itemClick, search, confirm) tap through the UI and call
 * AppDriver.idle so queued work runs before assertions. Tests cover upload, sending to a class, a
 * parent watching, banners, search, deletion, sharing, comments and downloads.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import android.widget.ListView;
import com.bellatro.lib.aswkrecordlib.parent.bean.WkHomeworkListBean;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.parent.activity.WkHomeworkListActivity;
import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.view.View;
import android.widget.TextView;
import com.bellatro.lib.aswkrecordlib.BaseData;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.aldevik.smartschool.AppDriver;
import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.DBManager;
import com.bellatro.lib.aswkrecordlib.fragment.SelfWebFileFragment;
import com.bellatro.lib.aswkrecordlib.service.BackUploadWeikeService;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import schoolserver.Store;

@RunWith(RobolectricTestRunner.class)
public class WeikeAppTest {
    /**
     * One name serves for packing, local registration, upload and download. Because recordedLesson
     * uploads under it, the download test finds the fetched file at zipFileDir/FILE_NAME.
     */
    static final String FILE_NAME = "20261214040000000.wkx";
    private SchoolServer server;

    @After
    public void stopServer() {
        // server stays null if startServer throws. The guard keeps teardown from adding a
        // NullPointerException on top of that failure.
        if (server != null) {
            server.stop();
        }
    }

    /** A one-page recording with one stroke, written and packed as the recorder does, and registered locally. */
    static File recordedWkx(Context context) throws Exception {
        // The same length, 4000, goes into the package and into the local record, together with
        // title "Fractions", author "Zhang Li" and checksum string "md5".
        File wkx = packedWkx(context, 4000);
        MySQLiteMannager.getInstance().addItem("Fractions", "Zhang Li", Constants.zipFileDir, new Date(), FILE_NAME,
                4000, null, "md5");
        return wkx;
    }

    /** A one-page recording with one stroke of the given length, written and packed as the recorder does. */
    static File packedWkx(Context context, int duration) throws Exception {
        List<PointBean> points = new ArrayList<>();
        // Three points, i = 0..2, give times 100/200/300, event types 1/2/3 and current x
        // 50/150/250 at y 100. Previous x is 50/50/150: each point's previous position is the one
        // before, and max(i - 1, 0) makes the first point its own predecessor.
        for (int i = 0; i < 3; i++) {
            PointBean p = new PointBean();
            p.setTime(100 + i * 100L);
            p.setEventType(i + 1);
            p.setcX(50 + i * 100);
            p.setcY(100);
            p.setpX(50 + Math.max(i - 1, 0) * 100);
            p.setpY(100);
            p.setOldPressure(700);
            p.setNewPressure(700);
            p.setPenSize(6);
            p.setPenColor("#FFFF0000");
            points.add(p);
        }
        // The points become one EVENT_POINT command on page 1, sized 400x300 to match the width
        // and height passed to the writer below.
        Command.EventArgs args = new Command.EventArgs();
        args.setPoints(points);
        Page page = new Page();
        page.setIndex(1);
        page.setWidth(400);
        page.setHeight(300);
        page.getCommands().add(new Command(Command.EVENT_POINT, args));
        // A single Timeline ending at duration is written with the page. assertTrue stops the
        // fixture at once if the writer reports failure, instead of packing a broken recording.
        assertTrue(ReadWriteFileUtil.writePointDataToFileWithoutMd5(new ArrayList<>(Arrays.asList(page)),
                new ArrayList<>(Arrays.asList(new Timeline(0, 1, 0, duration))), Constants.pointFilePath,
                "Fractions", "Zhang Li", "Add fractions", "1", "2026-12-14 04:00:00", "2026-12-14 04:00:04",
                duration, false, 400, 300, context));
        File temp = new File(Constants.recordTempDir);
        // mkdirs must run before the FileOutputStream, which cannot create the missing "media"
        // directory. The whole media folder is later passed to the zip call.
        new File(temp, "media").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(temp, "media/media_resources.mp3"))) {
            out.write(new byte[16]);
        }
        // the cover the recorder packs with the board's first page
        File thumb = new File(temp, Constants.imgFileName);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // A 40x30 PNG serves as the cover. The local-search test relies on it decoding,
            // because it checks that the row's image is no longer R.drawable.default_img.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File wkx = new File(Constants.zipFileDir, FILE_NAME);
        // Packs property.json, main.json, the media folder and the cover into zipFileDir under
        // FILE_NAME. The caller receives this package, not the temporary files.
        ZipUtil.zipFilesWithPassword(wkx.getPath(), new ArrayList<>(Arrays.asList(new File(temp, "property.json"),
                new File(temp, "main.json"), new File(temp, "media"), thumb)));
        return wkx;
    }

    /**
     * What the host's MainActivity hands the library after logging in the seeded teacher (StartPathTest enters
     * through the log-in and the School tab's tile).
     */
    static void hostData(SchoolServer server, String userId) {
        // Both base URLs point at the local server, so every request the library makes goes to the
        // test's store.
        BaseData.getInstance().initUrl(server.url(), server.url());
        BaseData.getInstance().setCurrentUserId(userId);
        BaseData.getInstance().setCurrentSchoolId("1");
        // A single team, id 101 "Grade 3 Class 1" with subject Chinese. The send test picks this
        // class by name, and publication() targets the same id 101.
        BaseData.getInstance().buildTeam("{\"result\":\"0\",\"data\":[{\"id\":\"101\",\"name\":\"Grade 3 Class 1\",\"type\":\"1\",\"subjectName\":\"Chinese\"}]}");
        BaseData.getInstance().buildSubject("{\"result\":\"0\",\"data\":[{\"name\":\"Chinese\",\"teamId\":\"101\"}]}");
    }

    /** Taps the list or grid row that shows the text. */
    static void itemClick(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only the first view showing the text is used, and a text with no match fails at get(0).
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> grid = (AdapterView<?>) v.getParent();
        int pos = grid.getPositionForView(v);
        grid.performItemClick(v, pos, grid.getItemIdAtPosition(pos));
        // The item click only queues work, so idle runs it before the caller asserts.
        AppDriver.idle();
    }

    /** The teacher's home, then its "my weikes" tile (WeikeMyActivity needs the role the home sets). */
    static Activity myWeikes(SchoolServer server) {
        hostData(server, "3");
        Activity home = AppDriver.launch(new Intent(AppDriver.app(), WeikeMainActivity.class).putExtra("role", "CLASS_MASTER"));
        AppDriver.click(home, R.id.wk_ll_main_guide_myres);
        // follow() turns the intent the tile started into a running activity and returns it.
        return AppDriver.follow();
    }

    /** Page i of WeikeMyActivity (0 local weikes, 1 uploaded weikes), swiped to. */
    static View page(Activity my, int i) {
        ViewPager pager = my.findViewById(R.id.vp_container);
        // Swiping and then idling lets the pager create and attach the page's fragment before its
        // view is read.
        pager.setCurrentItem(i);
        AppDriver.idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** A lesson the head teacher uploaded before, as the stand-in's upload route keeps it. */
    static JsonObject uploadedLesson(SchoolServer server, String title, int plays) {
        JsonObject l = new JsonObject();
        // The uuid is derived from the title, for example "Decimals" becomes "lesson-decimals".
        // The hot-weike test expects exactly that in the share URL
        // .../lessonShare/lesson-decimals.
        l.addProperty("uuid", "lesson-" + title.toLowerCase());
        l.addProperty("title", title);
        // userId 3 and schoolId 1 match hostData(server, "3") and setCurrentSchoolId("1"). That is
        // how the lesson shows up among the teacher's uploads and the school's hot list.
        l.addProperty("userId", 3);
        l.addProperty("schoolId", 1);
        l.addProperty("lessonLength", 4000);
        l.addProperty("createDate", Store.now());
        // playNumber sets the hot-list order, so a lesson with 9 plays is listed before one with
        // 2.
        l.addProperty("playNumber", plays);
        // The inserted object is returned for chaining. publication() reads p.get("id") right
        // after insert, so the store is expected to put the id on the object passed in.
        return server.store().insert("lessons", l);
    }

    /** An uploaded lesson whose file, on the server only, is a real recording, stored as the upload route keeps it. */
    static JsonObject recordedLesson(SchoolServer server, String title, int plays) throws Exception {
        SchoolServer.Upload up = new SchoolServer.Upload();
        up.filename = FILE_NAME;
        // The package is built locally only to get its bytes. It is then deleted, so the download
        // test starts without a local copy and its length check measures the downloaded file.
        File wkx = packedWkx(AppDriver.app(), 4000);
        up.bytes = Files.readAllBytes(wkx.toPath());
        assertTrue(wkx.delete());
        JsonObject lesson = uploadedLesson(server, title, plays);
        // saveFile's fileUuid links the lesson row to the stored bytes. The download test compares
        // that file's fileSize with the fetched file's length.
        lesson.addProperty("fileUuid", Store.str(server.store().saveFile(up), "fileUuid"));
        return lesson;
    }

    /** Searches a weike list through its own search box and the keyboard's search key. */
    static void search(View list, String keyword) {
        // The search checkbox toggles the box. This click opens it, and the tests' later click on
        // the same id closes it again.
        AppDriver.click(list.findViewById(R.id.wk_checkbox_search));
        EditText box = list.findViewById(R.id.wk_edt_search_keyword);
        // Fails here if the toggle did not open the box, rather than typing into a hidden field.
        assertTrue(box.isShown());
        box.setText(keyword);
        // Sends the keyboard's search action, the way the list starts a query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
    }

    static void confirm() {
        // Presses the positive button of the most recent AlertDialog; there is no check that one
        // is showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void teacherSendsARecordedWeikeAndTheParentWatchesIt() throws Exception {
        server = AppDriver.startServer();
        // External storage is reported as mounted before any recording is written, so the
        // library's file paths are usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.guideSeen();
        Context context = RuntimeEnvironment.getApplication();
        hostData(server, "3");
        recordedWkx(context);
        // the School tab's micro-lecture tile, for a head teacher
        Activity home = AppDriver.launch(new Intent(context, WeikeMainActivity.class).putExtra("role", "CLASS_MASTER"));
        // A non-empty total count is taken as the sign that the home has loaded its data before
        // the tile is tapped.
        assertTrue(AppDriver.waitFor(() -> ((TextView) home.findViewById(R.id.wk_tv_index_total_num)).getText().length() > 0));
        assertEquals(WeikeMainActivity.class, home.getClass());
        // The head-teacher guide is the one shown for role CLASS_MASTER.
        assertEquals(View.VISIBLE, home.findViewById(R.id.wk_main_guide_headteache).getVisibility());
        AppDriver.click(home, R.id.wk_ll_main_guide_myres);
        Intent toMy = AppDriver.nextStarted();
        assertEquals(WeikeMyActivity.class.getName(), toMy.getComponent().getClassName());
        // The activity is built from the very intent the tile started, so its extras arrive
        // unchanged. The controller is kept so the screen can be paused, stopped and destroyed
        // once the upload is done.
        ActivityController<WeikeMyActivity> myController = Robolectric.buildActivity(WeikeMyActivity.class, toMy).setup();
        Activity my = myController.get();
        // Lets half a second pass so the local list can load the registered recording.
        AppDriver.pass(500);
        assertTrue(AppDriver.visibleTexts(my).toString(), AppDriver.visibleTexts(my).contains("Fractions"));

        // upload it (on Wi-Fi)
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        AppDriver.click(my, R.id.file_upload);
        // The upload counts as finished once DBManager's data mentions FILE_NAME. The null check
        // comes first because no data may exist yet.
        assertTrue(AppDriver.waitFor(() -> DBManager.getInstance(context).getData() != null && DBManager.getInstance(context).getData().contains(FILE_NAME)));

        // The first screen is torn down and a fresh one is launched, so the uploaded page loads
        // after the upload rather than before it.
        myController.pause().stop().destroy();
        // the uploaded list offers to send it to a class
        Activity my2 = AppDriver.launch(new Intent(context, WeikeMyActivity.class));
        ((ViewPager) my2.findViewById(R.id.vp_container)).setCurrentItem(1);
        // The send button only exists once the uploaded page has a row, so the test polls for it.
        assertTrue(AppDriver.waitFor(() -> my2.findViewById(R.id.wk_upload_manager_file_send_wk) != null));
        AppDriver.click(my2, R.id.wk_upload_manager_file_send_wk);
        Activity send = AppDriver.follow();
        AppDriver.type(send, R.id.wk_tv_post_weike_title, "Fractions homework");
        // The class is picked by the team name that hostData built.
        itemClick(send, "Grade 3 Class 1");
        AppDriver.click(send, R.id.wk_tv_title_right);
        // The title-bar right button posts the publication, and the success screen must be the
        // next start.
        Intent posted = AppDriver.nextStarted();
        assertEquals(SuccessPostActivity.class.getName(), posted.getComponent().getClassName());

        // the parent of a child in class 101 sees it, opens it and watches it
        BaseData.getInstance().setCurrentUserId("5");
        // Parent user 5 has child 11 in team 101, the class just published to, so the homework
        // list should offer this publication.
        BaseData.initChildren(new Gson().fromJson("[{\"userId\":11,\"name\":\"Liu Xiaoming\",\"schoolId\":1,\"teamId\":101}]",
                new TypeToken<List<ChildrenWithSchool>>() { }.getType()));
        Activity list = AppDriver.launch(new Intent(context, WkHomeworkListActivity.class));
        ListView rows = list.findViewById(R.id.content_list);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getCount() > 0));
        // Height above zero proves the layout actually gives the list room, not just that its
        // adapter has rows.
        assertTrue(rows.isShown() && rows.getHeight() > 0);
        assertEquals("Fractions homework", ((WkHomeworkListBean) rows.getAdapter().getItem(0)).getTitle());
        // The click passes a null view, so this path works from position 0 alone.
        rows.performItemClick(null, 0, 0);
        AppDriver.idle();
        Activity detail = AppDriver.follow();
        AbsListView lessons = detail.findViewById(R.id.hw_weike_list_gridview);
        assertEquals(1, lessons.getAdapter().getCount());
        assertTrue(lessons.isShown() && lessons.getHeight() > 0);
        lessons.performItemClick(null, 0, 0);
        AppDriver.idle();
        Intent play = AppDriver.nextStarted();
        // The last toast is the failure message, which explains why no player was started.
        assertNotNull(AppDriver.lastToast(), play);
        assertEquals(WKPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player's path extra must name a file that exists on disk, the lesson fetched for the
        // parent.
        assertTrue(new File(play.getStringExtra("path")).exists());
        // the player reports the lesson watched to the end
        shadowOf(detail).receiveResult(play, Activity.RESULT_OK,
                new Intent().putExtra("VOIDE_LOOK", "1").putExtra("play_time", 4000));

        // the teacher's publication detail shows the child finished
        BaseData.getInstance().setCurrentUserId("3");
        Activity manage = AppDriver.launch(new Intent(context, WeiKeManageActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(manage).contains("Fractions homework")));
        itemClick(manage, "Fractions homework");
        Activity pub = AppDriver.follow();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(pub).contains("Liu Xiaoming")));
        // Exactly one student, child 11, counts as done after the reported watch.
        assertEquals("1", ((TextView) pub.findViewById(R.id.wk_published__detail_had_done)).getText().toString());
    }

    @Test
    public void principalsHomeShowsTheBannersPictureAndTheCatalogBannerThatOpensTheViewerPage() throws Exception {
        server = AppDriver.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // the school's banner and its picture, kept on the server
        SchoolServer.Upload up = new SchoolServer.Upload();
        up.filename = "banner.png";
        up.contentType = "image/png";
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A solid blue 60x20 picture, so pixel (0, 0) being blue proves the banner shows the
        // decoded server bytes and not a placeholder image.
        Bitmap blue = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(android.graphics.Color.BLUE);
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        up.bytes = png.toByteArray();
        JsonObject banner = JsonParser.parseString("{\"title\":\"Open day\"}").getAsJsonObject();
        // The banner row points at the saved picture through its fileUuid.
        banner.addProperty("fileUuid", Store.str(server.store().saveFile(up), "fileUuid"));
        server.store().insert("weikeBanners", banner);
        // User 1 with role SCHOOL_MASTER shows the principal's guide instead of the head
        // teacher's.
        hostData(server, "1");
        Activity home = AppDriver.launch(new Intent(context, WeikeMainActivity.class).putExtra("role", "SCHOOL_MASTER"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.wk_main_guide_president).getVisibility());
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(home).contains("How to record a micro-lesson")));
        // the image banner (its pager's first page) shows the banner's picture
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.wk_convenientbanner)).getChildAt(0);
        assertTrue(AppDriver.waitFor(() -> pager.getChildCount() > 0 && ((android.widget.ImageView) pager.getChildAt(0))
                .getDrawable() instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getPixel(0, 0) == android.graphics.Color.BLUE));
        ArrayList<View> found = new ArrayList<>();
        home.findViewById(R.id.wk_zs_convenientbanner).findViewsWithText(found, "How to record a micro-lesson",
                View.FIND_VIEWS_WITH_TEXT);
        AppDriver.click(found.get(0));
        Intent web = AppDriver.nextStarted();
        assertEquals(WeikeWebActivity.class.getName(), web.getComponent().getClassName());
        // The viewer URL is built from the server URL, the viewer path and id=1 with _method=put.
        assertEquals(server.url() + "/termial/micro/viewer?id=1&_method=put", web.getStringExtra("url"));
        Activity page = AppDriver.launch(web);
        assertEquals("How to record a micro-lesson", ((TextView) page.findViewById(R.id.wk_tv_title)).getText().toString());
        // the page takes the screen below the title bar
        assertTrue(page.findViewById(R.id.wkapp_webview).getMeasuredHeight() > 0);
    }

    @Test
    public void myLocalWeikesAreSearchedAndOneIsDeleted() throws Exception {
        server = AppDriver.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File fractions = recordedWkx(RuntimeEnvironment.getApplication());
        // A copy of the Fractions package under a second name and registration. The two rows then
        // differ only in title, file name and checksum.
        File decimals = new File(Constants.zipFileDir, "20261214050000000.wkx");
        Files.copy(fractions.toPath(), decimals.toPath());
        MySQLiteMannager.getInstance().addItem("Decimals", "Zhang Li", Constants.zipFileDir, new Date(), decimals.getName(),
                4000, null, "md5-decimals");
        View local = page(myWeikes(server), 0);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(local).containsAll(Arrays.asList("Fractions", "Decimals"))));
        // each row's cover is read from its package
        android.widget.ImageView cover = local.findViewWithTag(decimals.getName());
        // Once the cover is read from the package, the drawable no longer comes from
        // R.drawable.default_img.
        assertTrue(AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_img));

        search(local, "Deci");
        assertTrue(AppDriver.visibleTexts(local).contains("Decimals"));
        assertFalse(AppDriver.visibleTexts(local).contains("Fractions"));
        // the row's own operations: open them, delete, confirm
        AppDriver.click(local.findViewById(R.id.wk_iv_hide_show_operate));
        AppDriver.click(local.findViewById(R.id.file_delete));
        confirm();
        assertEquals("删除成功", AppDriver.lastToast());
        // Only the Decimals package is removed from disk, Fractions stays, and one local record is
        // left.
        assertFalse(decimals.exists());
        assertTrue(fractions.exists());
        assertEquals(1, MySQLiteMannager.getInstance().getFileListInfo().size());
        // Cancel closes the search box and lists the rest again
        AppDriver.click(local.findViewById(R.id.wk_checkbox_search));
        assertFalse(local.findViewById(R.id.wk_edt_search_keyword).isShown());
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(local).contains("Fractions")));
    }

    /** Android destroys an IntentService that handled its last intent; its looper then ends. */
    public static class DestroyedWhenStopped extends BackUploadWeikeService {
        /**
         * Calling onDestroy right after handling the intent makes the test depend on the upload
         * being recorded before the service shuts down.
         */
        @Override
        protected void onHandleIntent(Intent intent) {
            super.onHandleIntent(intent);
            onDestroy();
        }
    }

    @Test
    public void theUploadServiceRecordsTheUploadBeforeItStops() throws Exception {
        server = AppDriver.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        hostData(server, "3");
        recordedWkx(context);
        // what the save dialog starts when uploading after recording is on
        Robolectric.buildService(DestroyedWhenStopped.class, new Intent(context, BackUploadWeikeService.class)
                .putExtra("fileName", FILE_NAME)).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> DBManager.getInstance(context).getData() != null
                && DBManager.getInstance(context).getData().contains(FILE_NAME)));
        // Exactly one lesson row on the server shows the service uploaded once.
        assertEquals(1, server.store().table("lessons").size());
    }

    @Test
    public void myUploadedLessonsPageListsTheServersLessons() throws Exception {
        server = AppDriver.startServer();
        hostData(server, "3");
        uploadedLesson(server, "Fractions", 0);
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        SelfWebFileFragment page = new SelfWebFileFragment();
        // commitNow attaches the fragment synchronously to a plain FragmentActivity, so
        // page.getView() exists before the wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(page.getView()).contains("Fractions")));
    }

    @Test
    public void uploadedWeikesAreListedSearchedAndDeletedOnTheServer() throws Exception {
        server = AppDriver.startServer();
        uploadedLesson(server, "Fractions", 0);
        uploadedLesson(server, "Decimals", 0);
        uploadedLesson(server, "Percentages", 0);
        View uploaded = page(myWeikes(server), 1);
        List<String> all = Arrays.asList("Fractions", "Decimals", "Percentages");
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(uploaded).containsAll(all)));

        search(uploaded, "Deci");
        // The filtered list arrives asynchronously, so the test polls until Fractions is gone and
        // Decimals is shown.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleTexts(uploaded).contains("Fractions")
                && AppDriver.visibleTexts(uploaded).contains("Decimals")));
        // Cancel closes the search box and lists each lesson once
        AppDriver.click(uploaded.findViewById(R.id.wk_checkbox_search));
        assertFalse(uploaded.findViewById(R.id.wk_edt_search_keyword).isShown());
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(uploaded).containsAll(all)));
        // Decimals must appear exactly once, which catches rows duplicated when closing the search
        // reloads the list.
        assertEquals(1, java.util.Collections.frequency(AppDriver.visibleTexts(uploaded), "Decimals"));
        // the row's own operations: open them, delete, confirm
        ArrayList<View> found = new ArrayList<>();
        uploaded.findViewsWithText(found, "Decimals", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AppDriver.click(row.findViewById(R.id.wk_iv_hide_show_operate));
        AppDriver.click(row.findViewById(R.id.wk_upload_manager_file_delete));
        confirm();
        // The delete reaches the server asynchronously, so the test polls until no lesson titled
        // Decimals remains.
        assertTrue(AppDriver.waitFor(() -> server.store().first("lessons", l -> "Decimals".equals(Store.str(l, "title"))) == null));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.visibleTexts(uploaded).contains("Decimals")));
        assertTrue(AppDriver.visibleTexts(uploaded).containsAll(Arrays.asList("Fractions", "Percentages")));
        // The other two lessons remain on the server.
        assertEquals(2, server.store().table("lessons").size());
    }

    @Test
    public void theShareButtonOfAnUploadedWeikeHandsItToTheShareService() throws Exception {
        server = AppDriver.startServer();
        uploadedLesson(server, "Fractions", 0);
        View uploaded = page(myWeikes(server), 1);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(uploaded).contains("Fractions")));
        // With a single lesson on the page, the first operate toggle and share button belong to
        // Fractions.
        AppDriver.click(uploaded.findViewById(R.id.wk_iv_hide_show_operate));
        AppDriver.click(uploaded.findViewById(R.id.wk_upload_manager_file_share));
        // OnekeyShare is handed the lesson; its stand-in says so instead of sharing
        assertEquals("Sharing is not available: \"Fractions\" was not shared", AppDriver.lastToast());
    }

    /** A publication of the lesson to class 101 by the head teacher; student 11 has watched it. */
    static JsonObject publication(SchoolServer server, JsonObject lesson) {
        // The publication names the lesson by uuid and class 101, with publisher 3 matching the
        // teacher in hostData.
        JsonObject p = JsonParser.parseString("{\"publisherId\":3,\"title\":\"Fractions homework\",\"startDate\":\"2026-12-14 08:00:00\","
                + "\"finishedDate\":\"2026-12-21 08:00:00\",\"createDate\":\"2026-12-14 08:00:00\",\"lessons\":[\"" + Store.str(lesson, "uuid")
                + "\"],\"classes\":[{\"relateId\":101,\"relateName\":\"Grade 3 Class 1\",\"relateType\":\"1\"}]}").getAsJsonObject();
        server.store().insert("publishes", p);
        JsonObject watched = JsonParser.parseString("{\"userId\":11,\"finishedFlag\":1,\"microId\":\"" + Store.str(lesson, "uuid") + "\"}")
                .getAsJsonObject();
        // The study record needs the publication's id, so it is built only after insert has put
        // the id on p.
        watched.addProperty("publishId", p.get("id").getAsInt());
        server.store().insert("studyRecords", watched);
        return p;
    }

    @Test
    public void aPublicationIsListedPerClassAndDeleted() throws Exception {
        server = AppDriver.startServer();
        publication(server, uploadedLesson(server, "Fractions", 0));
        hostData(server, "3");
        Activity manage = AppDriver.launch(new Intent(AppDriver.app(), WeiKeManageActivity.class));
        AbsListView list = manage.findViewById(R.id.xlv_content_manage);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(manage).contains("Fractions homework")));
        // The publication is taken at child index 1 and adapter position 1, so index 0 of this
        // list is not its row.
        View row = list.getChildAt(1);
        // two of the class's three students have not watched it
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_weikewxx)).getText().toString());
        // Calls the long-click listener directly with position 1 and id 1, which opens the delete
        // confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        confirm();
        assertTrue(AppDriver.waitFor(() -> "删除微课成功".equals(AppDriver.lastToast())));
        // The server's publishes table is empty afterwards, and the row disappears from the
        // screen.
        assertTrue(server.store().table("publishes").isEmpty());
        assertFalse(AppDriver.visibleTexts(manage).contains("Fractions homework"));
    }

    @Test
    public void theTeacherCommentsOnAndRatesAStudentOfAPublication() throws Exception {
        server = AppDriver.startServer();
        JsonObject p = publication(server, uploadedLesson(server, "Fractions", 0));
        hostData(server, "3");
        Activity manage = AppDriver.launch(new Intent(AppDriver.app(), WeiKeManageActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(manage).contains("Fractions homework")));
        itemClick(manage, "Fractions homework");
        Activity detail = AppDriver.follow();
        // "Zhou Tian" is not seeded in this test, so the server must supply the class's students.
        // One of them is done, user 11's study record, and two are not.
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(detail).contains("Zhou Tian")));
        assertEquals("1", ((TextView) detail.findViewById(R.id.wk_published__detail_had_done)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.wk_published__detail_not_done)).getText().toString());

        itemClick(detail, "Zhou Tian");
        // With Zhou Tian selected, the title-bar right button opens the comment dialog read below.
        AppDriver.click(detail, R.id.wk_tv_title_right);
        android.app.Dialog pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.pop_comment_txt_edit)).setText("Well done");
        ((RatingBar) pop.findViewById(R.id.pop_ratingBar)).setRating(4);
        AppDriver.click(pop.findViewById(R.id.pop_send_btn));
        assertTrue(AppDriver.waitFor(() -> "发送评语完成!".equals(AppDriver.lastToast())));
        // The review is looked up by userId 12, the student selected above. It must carry this
        // publication's id, the comment text and the rating stored as the string "4".
        JsonObject review = server.store().first("weikeReviews", r -> r.get("userId").getAsInt() == 12);
        assertEquals(p.get("id").getAsInt(), review.get("publishId").getAsInt());
        assertEquals("Well done", Store.str(review, "reviews"));
        assertEquals("4", Store.str(review, "reward"));
    }

    @Test
    public void theHomeShowsTheSchoolsHotWeikesOpensOnesSharePageAndDownloadsIt() throws Exception {
        server = AppDriver.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Fractions has 2 plays and no file; Decimals has 9 plays and a real recording, so only
        // Decimals can be downloaded and it sorts first.
        uploadedLesson(server, "Fractions", 2);
        JsonObject lesson = recordedLesson(server, "Decimals", 9);
        hostData(server, "3");
        Activity home = AppDriver.launch(new Intent(AppDriver.app(), WeikeMainActivity.class).putExtra("role", "CLASS_MASTER"));
        AbsListView grid = home.findViewById(R.id.wk_rmwk_gtidview);
        // Exactly two cells, one per lesson of school 1.
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 2));
        // in the server's order: most watched first
        View decimals = grid.getChildAt(0);
        assertEquals("Decimals", ((TextView) decimals.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("9", ((TextView) decimals.findViewById(R.id.wk_playNumber)).getText().toString());
        // the uploader
        assertEquals("Zhang Li", ((TextView) decimals.findViewById(R.id.wk_rmwk_teacher_name)).getText().toString());

        AppDriver.click(decimals.findViewById(R.id.iv_scale_img));
        Intent web = AppDriver.nextStarted();
        assertEquals(WeikeWebActivity.class.getName(), web.getComponent().getClassName());
        // The share URL uses the lesson's uuid, lesson-decimals, and the current school id 1.
        assertEquals(server.url() + "/termial/micro/lessonShare/lesson-decimals?schoolId=1", web.getStringExtra("url"));
        assertTrue(AppDriver.launch(web).findViewById(R.id.wkapp_webview).getMeasuredHeight() > 0);

        AppDriver.click(decimals.findViewById(R.id.iv_download));
        assertTrue(AppDriver.waitFor(() -> "下载成功，请到文件列表查看".equals(AppDriver.lastToast())));
        // The downloaded file's length equals the fileSize the server stored for the lesson's
        // file.
        assertEquals(server.store().file(Store.str(lesson, "fileUuid")).get("fileSize").getAsLong(),
                new File(Constants.zipFileDir, FILE_NAME).length());
        // The download is registered in the local database under FILE_NAME, with owner "0".
        assertEquals("0", MySQLiteMannager.getInstance().getFileInfo(FILE_NAME).getOwner());
        // After a successful download the cell's download icon is hidden.
        assertEquals(View.GONE, decimals.findViewById(R.id.iv_download).getVisibility());
        // The downloaded lesson then also appears on My weikes' local page.
        View local = page(myWeikes(server), 0);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(local).contains("Decimals")));
    }
}
