/*
 * Robolectric tests for the class-management screens. Each runs as the head teacher account,
 * logged in through AppDriver.logIn against a SchoolServer started fresh in setUp. Tests drive a
 * screen through its views and hand activity results back by hand where one screen waits on
 * another. They then check both what is shown and what the server's store holds afterwards.
 * tearDown stops the server and releases the Class, User and Identity singletons so the next
 * test's log-in does not see this one's state. The helpers open screens, search visible texts,
 * pass results back, write a small picture file, and find list rows or shown views of a given
 * type.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.launch;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.visibleTexts;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.notice.NoticeBrowseDetailsActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ClassMemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CourseTableView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;

/** Class management for the seeded head teacher (class 101). */
@RunWith(RobolectricTestRunner.class)
public class ClassManageTest {

    /**
     * New for each test; its store is where the assertions read what the app sent.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.guideSeen();
        // AppDriver.logIn returns only after the class list and the teacher's subjects, which the
        // class screens read, have been saved.
        AppDriver.logIn("headteacher");
    }

    @After
    public void tearDown() {
        server.stop();
        // Released after the server stops, so cached class, user and identity data does not carry
        // into the next test.
        Class.release();
        User.release();
        Identity.release();
    }

    private static Activity open(java.lang.Class<? extends Activity> screen) {
        return launch(new Intent(AppDriver.app(), screen));
    }

    /**
     * Matches whole texts only; a view whose text merely contains the string does not count.
     */
    private static boolean shows(Activity a, String text) {
        return visibleTexts(a).contains(text);
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        // Takes the request that the target activity started for a result and delivers the other
        // activity's result code and data under it. The source must already have set its result.
        // The request is consumed, so each one can be answered only once.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void publishedTrendShowsInTheClassListAndIsDeletedByALongPress() throws Exception {
        Activity list = open(ClassTrendActivity.class);
        click(list, R.id.ivTitleRight);
        Activity edit = follow();
        type(edit, R.id.trend_content_edit, "Sports day photos");
        click(edit, R.id.trend_add_image_btn);
        // Answers the picture request with a single file path under urls, the form the gallery
        // screen returns.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new java.util.ArrayList<>(
                        java.util.Collections.singletonList(png().getPath()))));
        click(edit, R.id.btnSure);
        assertTrue(waitFor(edit::isFinishing));
        // One file on the stored trend shows the picked picture was uploaded together with the
        // text.
        assertEquals(1, server.store().first("trends", t -> "Sports day photos".equals(t.get("content").getAsString()))
                .getAsJsonArray("files").size());

        Activity again = open(ClassTrendActivity.class);
        assertTrue(waitFor(() -> shows(again, "Sports day photos")));
        ListView rows = (ListView) again.findViewById(android.R.id.list);
        int row = visibleRow(rows, "Sports day photos");
        // The long-click listener is called directly with the row found by content, since no touch
        // gesture is simulated.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, row);
        AppDriver.idle();
        // Confirms the delete in the dialog the long press opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn));
        // The server store is polled until the trend's record is gone.
        assertTrue(waitFor(() -> server.store().where("trends", t -> "Sports day photos".equals(t.get("content").getAsString())).isEmpty()));
    }

    /** A small picture on the device, as the gallery would hand back. */
    private static java.io.File png() throws java.io.IOException {
        // A 40 by 40 PNG in a temp file gives the upload code a real image to read.
        java.io.File picked = java.io.File.createTempFile("photo", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    private static int visibleRow(ListView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Each item is turned into JSON and searched, so the text may sit in any field of the
            // row's model. A missing text fails the test instead of returning an index.
            if (item != null && new Gson().toJson(item).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    @Test
    public void trendDetailsShowTheTrend() {
        Activity list = open(ClassTrendActivity.class);
        assertTrue(waitFor(() -> ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount() > 2));
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // More than two loaded rows are waited for before row 1 is clicked.
        rows.performItemClick(null, 1, 1);
        Activity details = follow();
        String content = ((TextView) details.findViewById(R.id.trend_content_text)).getText().toString();
        assertTrue(content.length() > 0);
        // The detail text must equal the content of class 101's newest stored trend, with postTime
        // compared as text and newest first.
        assertEquals(content, server.store().where("trends", t -> t.get("teamId").getAsInt() == 101).stream()
                .sorted((x, y) -> y.get("postTime").getAsString().compareTo(x.get("postTime").getAsString()))
                .findFirst().get().get("content").getAsString());
    }

    @Test
    public void screenPasswordSetIsReadBack() {
        Activity a = open(ScreenPwdActivity.class);
        // Waiting for the no-password text first shows the initial load has finished before the
        // button is used.
        assertTrue(waitFor(() -> shows(a, a.getString(R.string.cm1_screen_pwd_none))));
        click(a, R.id.screen_pwd_set_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pwd = dialog.findViewById(R.id.password_edit);
        ((TextView) pwd).setText("246810");
        // Robolectric does not render views, so the field is drawn once by hand onto an off-screen
        // bitmap after its text is set; the test then waits for the screen to show the new
        // password.
        pwd.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(waitFor(() -> shows(a, "246810")));
        // A second instance of the screen must load the same value.
        Activity again = open(ScreenPwdActivity.class);
        assertTrue(waitFor(() -> shows(again, "246810")));
    }

    @Test
    public void praisedStudentShowsOnThePraiseBoard() {
        // The class comes in as the team extra, and three students are expected for class 101.
        Activity pick = launch(new Intent(AppDriver.app(), PraiseSelectStudentActivity.class).putExtra("team", "101"));
        ListView students = (ListView) pick.findViewById(R.id.praise_student_list);
        assertTrue(waitFor(() -> students.getAdapter().getCount() == 3));
        // Picking the first student opens the publish form directly.
        students.performItemClick(null, 0, 0);
        Activity publish = follow();
        type(publish, R.id.praise_content_edit_view, "Helped a classmate");
        click(publish, R.id.btnSure);
        // Publishing moves on to the praise board, which must list the new words.
        Activity board = follow();
        assertTrue(board instanceof PraiseColumActivity);
        assertTrue(waitFor(() -> shows(board, "Helped a classmate")));
    }

    @Test
    public void theStudentAreaOfThePraiseFormPicksTheStudent() {
        Activity publish = launch(new Intent(AppDriver.app(), PraiseColumPublishActivity.class).putExtra("team", "101"));
        click(publish, R.id.praise_client_btn);
        // peek leaves the request in place, so returnResult can still take it later.
        // setCallingActivity gives the picker a caller to return its result to.
        Activity pick = launch(shadowOf(publish).peekNextStartedActivityForResult().intent);
        shadowOf(pick).setCallingActivity(publish.getComponentName());
        ListView students = (ListView) pick.findViewById(R.id.praise_student_list);
        assertTrue(waitFor(() -> students.getAdapter().getCount() == 3));
        // Choosing student 1 sets the result that goes back to the form, which must then show that
        // student's name.
        students.performItemClick(null, 1, 1);
        returnResult(pick, publish);
        assertTrue(shows(publish, ((StudentInfoModel) students.getAdapter().getItem(1)).getName()));
    }

    @Test
    public void theNoticeReadersScreenShowsThePickedClass() {
        Activity a = open(NoticeBrowseDetailsActivity.class);
        // The dialog is confirmed without changing anything, so the first grade and the first
        // class stay selected.
        click(a, R.id.selector_btn);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn));
        Class classes = Class.getInstance(a);
        // Expected label: first grade name, the grade tag, first class name, then the class tag.
        assertEquals(classes.getGradeNames().get(0) + a.getString(R.string.grade_tag) + classes.getCurreamTeamNames().get(0)
                + a.getString(R.string.class_tag), ((TextView) a.findViewById(R.id.selector_txt)).getText().toString());
    }

    @Test
    public void praiseDetailsShowTheStudentAndWords() {
        Activity board = open(PraiseColumActivity.class);
        ListView rows = (ListView) board.findViewById(android.R.id.list);
        // Row 1 must hold class 101's newest stored praise, found the same way as in
        // trendDetailsShowTheTrend.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() > 2));
        rows.performItemClick(null, 1, 1);
        Activity details = follow();
        JsonObject newest = server.store().where("praises", p -> p.get("teamId").getAsInt() == 101).stream()
                .sorted((x, y) -> y.get("postTime").getAsString().compareTo(x.get("postTime").getAsString()))
                .findFirst().get();
        assertTrue(shows(details, newest.get("content").getAsString()));
    }

    @Test
    public void lessonChangeIsPublishedEditedAndDeleted() {
        // Tomorrow's date (86400000 ms is one day) in the format the date field takes.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        Activity edit = launch(new Intent(AppDriver.app(), ChangeClassEditActivity.class)
                .putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.CREATE_NOTICE)
                .putExtra(ChangeClassEditActivity.TEAM_TAG, "101"));
        type(edit, R.id.change_class_date_edit, day);
        type(edit, R.id.change_class_content_edit, "Maths moves to period 3");
        click(edit, R.id.btnSure);
        assertTrue(waitFor(edit::isFinishing));
        List<JsonObject> found = server.store().where("lessonChanges", c -> "Maths moves to period 3".equals(c.get("content").getAsString()));
        assertEquals(1, found.size());
        // The server keeps the typed date with a midnight time appended.
        assertEquals(day + " 00:00:00", found.get(0).get("changeDate").getAsString());

        // The detail screen receives the stored id, content and date as extras.
        Activity detail = launch(new Intent(AppDriver.app(), ChangeClassDetailActivity.class)
                .putExtra(ChangeClassEditActivity.MESSAGE_TAG, found.get(0).get("id").getAsInt())
                .putExtra(ChangeClassEditActivity.CONTENT_TAG, "Maths moves to period 3")
                .putExtra(ChangeClassEditActivity.DATE_TAG, day));
        assertTrue(shows(detail, "Maths moves to period 3"));
        click(detail, R.id.change_class_delete_btn);
        assertTrue(waitFor(detail::isFinishing));
        // Delete removes the record from the server before the screen finishes.
        assertTrue(server.store().where("lessonChanges", c -> "Maths moves to period 3".equals(c.get("content").getAsString())).isEmpty());
    }

    // the week runs across (Monday first), the periods down
    @Test
    public void timetablePutsEachLessonOnItsDayAndPeriod() {
        Activity a = launch(new Intent(AppDriver.app(), CourseTableAcitivty.class));
        // find only returns a shown view, so this waits until the table is on screen.
        assertTrue(waitFor(() -> find(a.getWindow().getDecorView(), CourseTableView.class) != null));
        View table = find(a.getWindow().getDecorView(), CourseTableView.class);
        // datas is a private field of CourseTableView, read by reflection once the table has its
        // lessons.
        assertTrue(waitFor(() -> ReflectionHelpers.getField(table, "datas") != null));
        List<CourseData> cells = ReflectionHelpers.getField(table, "datas");
        // The first cell's size is the unit used to turn every cell's position into a day and a
        // period.
        android.graphics.Rect cell = cells.get(0).getShowRange();
        for (CourseData c : cells) {
            // Position divided by cell size gives the column and the row. A cell whose left edge
            // sits at 2 widths is day 2, Wednesday when Monday comes first.
            int day = c.getShowRange().left / cell.width();
            int period = c.getShowRange().top / cell.height();
            // Columns from 5 on may exist but must not hold a useful lesson.
            assertTrue(day < 5 || !c.isUseful());
            if (day == 0 && period == 1) {
                assertEquals("Ma", c.getCourseName()); // Maths, in the two letters a cell shows
            }
        }
    }

    @Test
    public void validLessonChangesAreListed() {
        // pageIndex 1 opens the screen on its second page, where the change texts are expected.
        Activity a = launch(new Intent(AppDriver.app(), CourseTableAcitivty.class).putExtra("pageIndex", 1));
        assertTrue(waitFor(() -> shows(a, "Maths moves from Wednesday lesson 3 to Thursday lesson 1.")));
        // Checked only after the first text has appeared, so the list has loaded when this one is
        // found absent.
        assertTrue(!shows(a, "English on Monday lesson 3 is taught by Chen Jie."));
    }

    private static View find(View v, java.lang.Class<?> type) {
        // Depth first, in child order. isShown also requires every ancestor to be visible, so
        // views inside hidden containers are skipped.
        if (type.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void declarationIsShownAndEdited() {
        Activity a = open(ClassDeclarationActivity.class);
        // The current declaration is loaded before the edit button is used.
        assertTrue(waitFor(() -> shows(a, "Work hard, play fair")));
        click(a, R.id.ivTitleRight);
        Activity send = follow();
        type(send, R.id.content_editview, "Kind and curious");
        click(send, R.id.btnSure);
        assertTrue(waitFor(send::isFinishing));
        // The edit screen's result goes back to the declaration screen, which must show the new
        // text at once; reopening then checks the new text is loaded again.
        returnResult(send, a);
        assertTrue(shows(a, "Kind and curious"));
        Activity again = open(ClassDeclarationActivity.class);
        assertTrue(waitFor(() -> shows(again, "Kind and curious")));
    }

    @Test
    public void onlyTheHeadTeacherMayChangeTheDeclarationOrALessonChange() {
        // Switches the logged-in head teacher to a subject teacher without logging in again.
        Identity.getInstance().setIdentity(AppDriver.app(), Identity.IdentityType.SUBJECT_TEACHER);
        Activity a = open(ClassDeclarationActivity.class);
        assertTrue(waitFor(() -> shows(a, "Work hard, play fair")));
        assertEquals(View.GONE, a.findViewById(R.id.ivTitleRight).getVisibility());
        Activity detail = launch(new Intent(AppDriver.app(), ChangeClassDetailActivity.class)
                .putExtra(ChangeClassEditActivity.MESSAGE_TAG, 1));
        assertEquals(View.GONE, detail.findViewById(R.id.change_class_delete_btn).getVisibility());
    }

    @Test
    public void seatChartLoadsTheClassSeats() {
        Activity a = open(SeatChartActivity.class);
        // The info line is the string resource formatted with the head teacher's name and the
        // number 3.
        assertTrue(waitFor(() -> shows(a, a.getString(R.string.cm1_seat_chart_info, "Zhang Li", 3))));
    }

    @Test
    public void aSeatIconLinkWithoutExtensionIsDownloadedForTheChart() throws Exception {
        // An upload saved with no file extension; its uuid becomes user 11's icon before the chart
        // opens.
        SchoolServer.Upload portrait = new SchoolServer.Upload();
        portrait.filename = "portrait";
        portrait.bytes = java.nio.file.Files.readAllBytes(png().toPath());
        server.store().user(11).addProperty("iconUuid", server.store().saveFile(portrait).get("fileUuid").getAsString());
        open(SeatChartActivity.class);
        // The chart must download the icon into Constants.IMAGE_DIR as the upload's name plus
        // _finish, here portrait_finish, even though the link has no extension.
        assertTrue(waitFor(() -> new java.io.File(Constants.IMAGE_DIR, "portrait_finish").exists()));
    }

    @Test
    public void classMembersListStudentsAndTeachers() {
        Activity a = open(ClassMemberActivity.class);
        // The student's name is taken from the server's user 11, so the list must match the stored
        // data.
        String student = server.store().user(11).get("name").getAsString();
        assertTrue(waitFor(() -> shows(a, student)));
        // The teacher tab then has to list the teachers.
        click(a, R.id.member_teacher_tab);
        assertTrue(waitFor(() -> shows(a, "Zhang Li")));
    }

    @Test
    public void studentPhotoPickedFromTheGalleryBecomesTheStudentsIcon() throws Exception {
        Activity a = open(ClassMemberActivity.class);
        String student = server.store().user(11).get("name").getAsString();
        assertTrue(waitFor(() -> shows(a, student)));
        ClassMemberStudent page = ((ClassMemberPagerAdapter) ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager))
                .getAdapter()).cms;
        page.onGallery(new Gson().fromJson("{\"id\":11,\"name\":\"" + student + "\"}", MemberStudent.class));

        java.io.File picked = png();
        // The gallery request must go to SelectMoreImageActivity; its answer of one path leads to
        // a crop request.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectMoreImageActivity.class.getName(), gallery.getComponent().getClassName());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls",
                new java.util.ArrayList<>(java.util.Collections.singletonList(picked.getPath()))));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries the bitmap under data, and the page uploads it as the student's
        // icon.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // The upload counts as done once user 11 has an iconUuid that names a stored file.
        assertTrue(waitFor(() -> server.store().user(11).has("iconUuid")
                && server.store().file(server.store().user(11).get("iconUuid").getAsString()) != null));

        assertTrue(waitFor(() -> a.getString(R.string.upload_success).equals(AppDriver.lastToast())));

        // a second photo whose upload answers after the user has left the page
        ShadowToast.reset();
        // With toasts cleared, the same gallery and crop steps run again, so the later toast check
        // cannot pass on the first upload's toast.
        page.onGallery(new Gson().fromJson("{\"id\":11,\"name\":\"" + student + "\"}", MemberStudent.class));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new java.util.ArrayList<>(java.util.Collections.singletonList(png().getPath()))));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // The activity is paused, stopped and destroyed before the upload answers, yet the success
        // toast must still appear.
        AppDriver.close(a);
        assertTrue(waitFor(() -> a.getString(R.string.upload_success).equals(AppDriver.lastToast())));
    }

    @Test
    public void dutySetForADayShowsWhenTheDayIsOpenedAgain() {
        // Date-only text for today, matched against the start of dutyDate.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // An empty duty day for today, handed to the picker with the class.
        DutyModel day = new Gson().fromJson("{\"dutyDate\":\"" + today + " 00:00:00\",\"students\":[]}", DutyModel.class);
        Activity select = launch(new Intent(AppDriver.app(), DutySelectActivity.class)
                .putExtra(DutySelectActivity.DUTY_TAG, day).putExtra(DutySelectActivity.TEAM_TAG, "101"));
        ListView students = (ListView) select.findViewById(R.id.duty_select_list);
        assertTrue(waitFor(() -> students.getAdapter().getCount() == 3));
        int sun = visibleRow(students, "Sun Yue"); // not on the weekday roster of today
        students.performItemClick(null, sun, sun);
        click(select, R.id.btnSure);
        assertTrue(waitFor(select::isFinishing));

        Activity roster = open(DutyActivity.class);
        ListView days = (ListView) roster.findViewById(android.R.id.list);
        DutyModel[] opened = new DutyModel[1];
        // Scans the roster for today's entry; if several match, the last one is kept.
        assertTrue(waitFor(() -> {
            for (int i = 0; i < days.getAdapter().getCount(); i++) {
                Object item = days.getAdapter().getItem(i);
                if (item instanceof DutyModel && ((DutyModel) item).getDutyDate().startsWith(today)) {
                    opened[0] = (DutyModel) item;
                }
            }
            return opened[0] != null;
        }));
        // The saved day must hold only the student who was picked.
        assertEquals(1, opened[0].getStudents().size());
        assertEquals("Sun Yue", opened[0].getStudents().get(0).getStudentName());
    }
}
