/*
 * Checks the moral-evaluation screens the way the function grid opens them, by resolving each
 * function's action to the activity the manifest declares. Each test runs against a fresh
 * SchoolServer with the head teacher logged in. Helpers tick and send checklist items, put
 * teachers on duty by writing to the store, score classes and read the red-flag list. Result
 * intents are handed back to the list screens by hand so their counts refresh. A test may log in
 * again as another account while the server keeps running, so data one user saves is seen by the
 * next. Statistics pages are fetched from the URL their web view loaded.
 */
package com.aldevik.smartschool.activity.classevaluation;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.google.gson.Gson;
import com.aldevik.smartschool.activity.starpersonal.StarPersonalSettingActivity;
import com.aldevik.smartschool.utils.FunctionCode;
import com.aldevik.smartschool.view.CommonPromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import schoolserver.SchoolServer;

/** Moral evaluation: bad behaviours, incentive cards, class scores, red flags and the statistics page. */
@RunWith(RobolectricTestRunner.class)
public class MoralEvaluationTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.guideSeen();
        // Every test starts logged in as the head teacher; tests that need other roles log in
        // again partway through.
        AppDriver.logIn("headteacher");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen the manifest declares for a function's action, as the function grid does. */
    private static Activity open(String action) {
        Intent intent = new Intent(action);
        // Resolving through the package manager checks that the manifest declares the action, and
        // the class name it finds makes the intent explicit for launching.
        ResolveInfo info = AppDriver.app().getPackageManager().resolveActivity(intent, 0);
        return AppDriver.launch(intent.setClassName(AppDriver.app(), info.activityInfo.name));
    }

    /** Ticks the first item of a checklist screen, sends it and closes the success prompt; returns the result. */
    private static Intent tickFirstAndSend(Activity screen, int listId, int sendId) {
        ListView items = (ListView) screen.findViewById(listId);
        assertTrue(waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0));
        // Ticking means clicking the llBehavior view on a row view built from the adapter.
        items.getAdapter().getView(0, null, items).findViewById(R.id.llBehavior).performClick();
        click(screen, sendId);
        // Sending is done once a CommonPromptDialog shows. Dismissing it and then idling lets the
        // screen set its result before the result is read.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonPromptDialog && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.idle();
        return shadowOf(screen).getResultIntent();
    }

    private static Activity firstStudent(Activity list) {
        ListView students = (ListView) list.findViewById(R.id.lvStudent);
        // The class has three students; the first one opens the per-student screen.
        assertTrue(waitFor(() -> students.getAdapter().getCount() == 3));
        students.performItemClick(null, 0, 0);
        return follow();
    }

    @Test
    public void teacherRecordsABadBehaviourAndSeesTheCount() {
        Activity list = open(FunctionCode.ACTION_CLASS_OPTIMIZE);
        TextView count = (TextView) list.findViewById(R.id.tvRecordCount);
        // The count starts at 0 records.
        assertTrue(waitFor(() -> list.getString(R.string.moral_record_count, 0).equals(count.getText().toString())));
        Activity behaviour = firstStudent(list);
        Intent result = tickFirstAndSend(behaviour, R.id.lvBehavior, R.id.btnCommit);
        assertTrue(behaviour.isFinishing());
        // The behaviour screen's result is delivered with RESULT_OK, after which the count text
        // reads 1.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> list.getString(R.string.moral_record_count, 1).equals(count.getText().toString())));
    }

    @Test
    public void teacherAwardsAnIncentiveCardAndSeesIt() {
        Activity list = open(FunctionCode.ACTION_INCENTIVE_EVALUATE);
        TextView count = (TextView) list.findViewById(R.id.tvRecordCount);
        assertTrue(waitFor(() -> list.getString(R.string.moral_card_count, 0).equals(count.getText().toString())));
        Activity cards = firstStudent(list);
        Intent result = tickFirstAndSend(cards, R.id.lvEvaluation, R.id.btnPresent);
        // Cards are handed back with RESULT_CANCELED and the count still rises to 1, so this list
        // does not rely on RESULT_OK to show the new card.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, result);
        assertTrue(waitFor(() -> list.getString(R.string.moral_card_count, 1).equals(count.getText().toString())));
    }

    /** Puts the head teacher and Chen Jie on today's duty roster of grade 3, as a school leader does on the class-evaluation screen. */
    private void onDutyToday() {
        // Today's ISO date as both begin and end gives a one-day duty for users 3 and 4, in
        // gradeId 1 of school 1.
        String today = java.time.LocalDate.now().toString();
        server.store().insert("moralDuties", new Gson().fromJson("{\"schoolId\":1,\"gradeId\":1,\"beginDate\":\"" + today
                + "\",\"endDate\":\"" + today + "\",\"userIds\":[3,4]}", com.google.gson.JsonObject.class));
    }

    /** Gives the first class-evaluation item of the class at the given place of the screen's class choice a score and saves it. */
    private void score(int place, int teamId, String score) {
        Activity screen = open(FunctionCode.ACTION_CLASS_EVALUATE);
        ((Spinner) screen.findViewById(R.id.spTeam)).setSelection(place);
        ListView items = (ListView) screen.findViewById(R.id.lvScore);
        // Waits until Save is visible, which in these tests happens for an on-duty teacher, and
        // until the class's two evaluation items are listed.
        assertTrue(waitFor(() -> screen.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE && items.getAdapter().getCount() == 2));
        ((EditText) items.getAdapter().getView(0, null, items).findViewById(R.id.etChangeScore)).setText(score);
        click(screen, R.id.btnSave);
        // Waits until the server has stored a team score for that class.
        assertTrue(waitFor(() -> server.store().first("moralTeamScores", r -> r.get("teamId").getAsInt() == teamId) != null));
    }

    /** The red-flag list (grade 3) once loaded. */
    private static ListView redFlagList() {
        ListView teams = (ListView) open(FunctionCode.ACTION_RED_FLAG_PUBLIC).findViewById(R.id.lvStudent);
        // The list holds the grade's two classes.
        assertTrue(waitFor(() -> teams.getAdapter().getCount() == 2));
        return teams;
    }

    /** Whether each class of the red-flag list flies its flag. */
    private static boolean[] flags(ListView teams) {
        // One entry per list row, in list order; a class flies its flag when its row's ivRedFlag
        // is visible.
        boolean[] red = new boolean[teams.getAdapter().getCount()];
        for (int i = 0; i < red.length; i++) {
            red[i] = teams.getAdapter().getView(i, null, teams).findViewById(R.id.ivRedFlag).getVisibility() == View.VISIBLE;
        }
        return red;
    }

    @Test
    public void principalPutsATeacherOnDutyWhoMayThenScore() {
        AppDriver.logIn("principal");
        Activity screen = open(FunctionCode.ACTION_CLASS_EVALUATE);
        ListView duty = (ListView) screen.findViewById(R.id.lvDuty);
        // The principal sees one duty row and no scoring Save button.
        assertTrue(waitFor(() -> duty.getAdapter().getCount() == 1));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
        View row = duty.getAdapter().getView(0, null, duty);
        assertEquals("Zhang Li", ((TextView) row.findViewById(R.id.tvFirstDayName)).getText().toString());
        // Tapping the first day's cell and saving leaves one user id on the stored duty.
        row.findViewById(R.id.rlFirstDay).performClick();
        click(screen, R.id.btnSaveDuty);
        assertTrue(waitFor(() -> server.store().first("moralDuties", d -> d.getAsJsonArray("userIds").size() == 1) != null));

        AppDriver.logIn("headteacher");
        Activity scoring = open(FunctionCode.ACTION_CLASS_EVALUATE);
        // The head teacher, who is on the saved roster, gets the scoring Save button but not the
        // duty save.
        assertTrue(waitFor(() -> scoring.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, scoring.findViewById(R.id.btnSaveDuty).getVisibility());
        ListView roster = (ListView) scoring.findViewById(R.id.lvDuty);
        assertTrue(waitFor(() -> roster.getAdapter().getCount() == 1));
        // The first-day cell is shown selected on the head teacher's screen.
        assertTrue(roster.getAdapter().getView(0, null, roster).findViewById(R.id.rlFirstDay).isSelected());
    }

    @Test
    public void teacherScoresAClassAndSeesItsScore() throws Exception {
        onDutyToday();
        Activity screen = open(FunctionCode.ACTION_CLASS_EVALUATE);
        assertTrue(waitFor(() -> screen.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE));
        ListView items = (ListView) screen.findViewById(R.id.lvScore);
        TextView total = (TextView) screen.findViewById(R.id.tvTotalScore);
        // If the items never load, the assertion message shows the last toast.
        assertTrue(AppDriver.lastToast(), waitFor(() -> items.getAdapter().getCount() == 2));
        // Before any score the total reads 0.0. Saving 5 on the first item makes it 5.0 and adds
        // one row to the look-up list.
        assertEquals(screen.getString(R.string.class_evaluation_total_score, "0.0"), total.getText().toString());
        ((EditText) items.getAdapter().getView(0, null, items).findViewById(R.id.etChangeScore)).setText("5");
        click(screen, R.id.btnSave);
        assertTrue(waitFor(() -> screen.getString(R.string.class_evaluation_total_score, "5.0").equals(total.getText().toString())));
        ListView scored = (ListView) screen.findViewById(R.id.lvLookUp);
        assertEquals(1, scored.getAdapter().getCount());

        // its statistics page lists the score
        click(screen, R.id.tvTitleRight);
        // The title's right button opens the statistics screen, whose loaded page must list the
        // class, the item and the score.
        String page = page(follow());
        assertTrue(page, page.contains("<h2>Class evaluation</h2>"));
        assertTrue(page, page.contains("<td>Grade 3 Class 1</td><td>Clean classroom</td><td>5.0</td>"));
    }

    // red at or above the grade's score line, or among the top classes when the line is a number of classes
    @Test
    public void scoredClassesGetTheirRedFlagsByScoreOrByCount() {
        onDutyToday();
        // Class 101, at spinner place 0, scores 3, so its flag flies while class 102, still
        // unscored, has none.
        score(0, 101, "3");
        ListView teams = redFlagList();
        View first = teams.getAdapter().getView(0, null, teams);
        assertEquals("Grade 3 Class 1", ((TextView) first.findViewById(R.id.tvTeam)).getText().toString());
        assertEquals("3.0", ((TextView) first.findViewById(R.id.tvScore)).getText().toString());
        assertArrayEquals(new boolean[] {true, false}, flags(teams));

        AppDriver.logIn("teacher");
        // The teacher scores class 102 with 5, after which both classes fly flags.
        score(1, 102, "5");
        assertArrayEquals(new boolean[] {true, true}, flags(redFlagList()));

        AppDriver.logIn("principal");
        click(open(FunctionCode.ACTION_RED_FLAG_PUBLIC), R.id.tvTitleRight);
        Activity setting = follow();
        ((RadioGroup) setting.findViewById(R.id.rgScoreType)).check(R.id.rbDeduct);
        ListView lines = (ListView) setting.findViewById(R.id.lvSetting);
        assertTrue(waitFor(() -> lines.getAdapter().getCount() == 2));
        ((EditText) lines.getAdapter().getView(0, null, lines).findViewById(R.id.etChangeScore)).setText("1");
        click(setting, R.id.btnSave);
        // The screen closes after the save.
        assertTrue(waitFor(setting::isFinishing));
        assertArrayEquals(new boolean[] {false, true}, flags(redFlagList()));
    }

    @Test
    public void starListRanksTheClassAndLeadsToTheQuotas() {
        Activity stars = open(FunctionCode.ACTION_PERSONAL_STAR);
        ListView students = (ListView) stars.findViewById(R.id.lvStudent);
        assertTrue(waitFor(() -> students.getAdapter().getCount() == 3));
        // The first student's order number is 1.
        assertEquals("1", ((TextView) students.getAdapter().getView(0, null, students).findViewById(R.id.tvOrderNum)).getText().toString());
        click(stars, R.id.tvTitleRight);
        Intent quotas = AppDriver.nextStarted();
        assertEquals(StarPersonalSettingActivity.class.getName(), quotas.getComponent().getClassName());
        // The quotas screen is started with the current term code.
        assertEquals("2026-2027-1", quotas.getStringExtra("termCode"));
    }

    @Test
    public void statisticsScreenOpensItsPage() throws Exception {
        Activity screen = open(FunctionCode.ACTION_STATISTICAL);
        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The web view loaded the team summary path with a schoolId query.
        assertTrue(url, url.contains("/school/moral/team/summany?schoolId="));
        String page = page(screen);
        assertTrue(page, page.contains("<h2>Class optimisation</h2>"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTitle).getVisibility());
    }

    /** The page the statistics screen's web view loaded. */
    private static String page(Activity statistics) throws Exception {
        // Opens the URL the web view loaded and reads the whole body: the \A delimiter matches
        // only at the start of input, so next() returns the full text.
        try (InputStream in = new URL(shadowOf((WebView) statistics.findViewById(R.id.web_view)).getLastLoadedUrl()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
