/*
 * Drives the app's start the way a user would, one screen at a time, against a SchoolServer
 * started fresh for each test. The helpers log in through the real log-in screen, find tabs by
 * their label and grid tiles by their title, and read the intent each tap starts. Each test first
 * seeds the server's store, the preferences or the IM client. It then acts through AppDriver and
 * asserts on screens, toasts, dialogs, saved preferences and singletons such as User and Identity.
 * Steps that depend on the server are awaited with waitFor, because its answers arrive after the
 * click returns.
 */
package com.aldevik.smartschool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.serveraddress.SearchSchoolActivity;
import com.aldevik.smartschool.activity.serveraddress.SetServerAdrActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.utils.Base64;
import com.aldevik.smartschool.utils.FunctionCode;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start as a user goes through it: launcher, guide, log-in, server address, main screen with its
 * tabs, function grid and side menu, role switch, exit and log-out, against the stand-in school server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * The server for the current test: setUp starts a new one and tearDown stops it, so each test
     * works against its own instance.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Marks the guide as seen before launching LoginActivity directly, so the log-in screen is the
     * one shown.
     */
    private Activity loginScreen() {
        AppDriver.guideSeen();
        return AppDriver.launch(new Intent(AppDriver.app(), LoginActivity.class));
    }

    /** Logs in through the log-in screen and returns the main screen, once it has logged in to IM. */
    private MainActivity logIn(String account, String password) {
        // Counts the conflict-notice receivers before logging in, so the wait below can tell when
        // this log-in's main screen has registered its own receiver.
        long before = conflictReceivers();
        Activity login = loginScreen();
        type(login, R.id.actAccount, account);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        // The screen the log-in button leads to must be MainActivity, or the log-in is taken as
        // failed.
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        AppDriver.pass(500);
        // no IM log-in is left running into the next test
        waitFor(() -> conflictReceivers() > before);
        return (MainActivity) main;
    }

    @Test
    public void launcherLogsInWithSavedAccount() {
        // Saves an account with its password Base64-encoded, the same form
        // logInOpensTheMainScreenAndKeepsTheAccount reads back after a typed log-in.
        AppDriver.prefs(AppDriver.ACCOUNT_PREFS).edit().putString("login_account", "headteacher")
                .putString("login_password", Base64.getInstance().encodeStringToString("123456")).commit();
        // With a saved account, the launcher intent leads straight to MainActivity, with no typing
        // and no guide.
        Activity start = AppDriver.launch(AppDriver.launcherIntent());
        assertTrue(start instanceof StartActivity);
        // nextStarted takes the intent StartActivity fired without launching it. The user name
        // then shows that the log-in has already run against the server's account.
        Intent next = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Zhang Li", User.getInstance().getUserInfo().getName());
    }

    @Test
    public void firstStartShowsTheGuideThenTheLogInScreen() {
        // guideSeen is not called here, so the app treats this launch as its first start.
        Activity start = AppDriver.launch(AppDriver.launcherIntent());
        // The guide is followed only after 1500 has passed on the start screen.
        AppDriver.pass(1500);
        Activity guide = follow();
        assertTrue(guide instanceof LogoNewGuidelinesPageActivity);
        click(guide, R.id.btnJumpOver1);
        assertTrue(follow() instanceof LoginActivity);
        // Skipping the guide writes first_use as false; the default of true in the read makes a
        // missing key fail the check.
        assertFalse(AppDriver.prefs(AppDriver.INFO_PREFS).getBoolean("first_use", true));
    }

    @Test
    public void logInOpensTheMainScreenAndKeepsTheAccount() {
        MainActivity main = logIn("teacher", "123456");
        // The teacher account's role maps to SUBJECT_TEACHER in the Identity singleton.
        assertEquals(Identity.IdentityType.SUBJECT_TEACHER, Identity.getInstance().getIdentity());
        assertEquals("teacher", AppDriver.prefs(AppDriver.ACCOUNT_PREFS).getString("login_account", null));
        // The saved password is decoded with the same Base64 helper and must come back as exactly
        // what was typed.
        assertEquals("123456", Base64.getInstance().decodeStringToString(
                AppDriver.prefs(AppDriver.ACCOUNT_PREFS).getString("login_password", null)));
        assertNotNull(main.findViewById(R.id.flContent));
    }

    // the screen's own checks and the server's error codes
    @Test
    public void wrongOrShortPasswordShowsTheAppsMessage() {
        Activity login = loginScreen();
        type(login, R.id.actAccount, "teacher");
        type(login, R.id.etPassword, "123");
        click(login, R.id.btnLogin);
        // A three-character password is refused by the screen's own check, with the six-character
        // message. The toast is there right after the click, so no wait is needed.
        assertEquals(login.getString(R.string.login_password_more_than_six), AppDriver.lastToast());

        type(login, R.id.etPassword, "654321");
        click(login, R.id.btnLogin);
        // A six-character wrong password does reach the server, whose error the screen shows as
        // login_http_Login_PWD; the log-in screen stays open.
        assertTrue(waitFor(() -> login.getString(R.string.login_http_Login_PWD).equals(AppDriver.lastToast())));
        assertFalse(login.isFinishing());

        // no server: the request fails and the waiting dialog goes away again
        server.stop();
        click(login, R.id.btnLogin);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInScreenOffersANewerRelease() throws Exception {
        // Routes the app's fixed hosts to this server, so the release check below is answered from
        // its store.
        AppDriver.serveFixedHosts(server);
        JsonObject release = new JsonObject();
        release.addProperty("appCode", "015");
        release.addProperty("version", "2.0");
        release.addProperty("setupFile", "/files/app.apk");
        release.addProperty("description", "Second release.");
        release.addProperty("releaseDate", "2026-12-01 00:00:00");
        release.addProperty("packageSize", "1024");
        // Any release already stored under app code 015 is removed first, so the inserted row is
        // the only one for that code.
        server.store().remove("appReleases", r -> "015".equals(Store_str(r, "appCode")));
        server.store().insert("appReleases", release);
        AppDriver.guideSeen();
        // NEED_TO_CHECK_UPDATE asks the log-in screen to look for a newer release when it starts.
        Activity login = AppDriver.launch(new Intent(AppDriver.app(), LoginActivity.class)
                .putExtra(LoginActivity.NEED_TO_CHECK_UPDATE, true));
        // Passes once the latest dialog's visible texts include the inserted release's
        // description.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Second release.")));
    }

    /**
     * Reads a property as a string, or gives an empty string when the object lacks it, so rows
     * without appCode fail the comparison instead of throwing.
     */
    private static String Store_str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    @Test
    public void serverAddressScreenSavesTheAddress() {
        Activity login = loginScreen();
        click(login, R.id.iv_server_address_setting);
        Activity setting = follow();
        assertTrue(setting instanceof SetServerAdrActivity);
        // The address fields take no port; each port goes in its own field.
        type(setting, R.id.edt_server_address, "http://127.0.0.1");
        type(setting, R.id.edt_server_port, "8090");
        type(setting, R.id.edt_api_address, "http://127.0.0.1");
        type(setting, R.id.edt_api_port, "8091");
        click(setting, R.id.tv_positive);
        assertTrue(setting.isFinishing());
        // The server port is kept in preferences as the typed text. The API base URL is built as
        // the API address, a colon and the API port.
        assertEquals("8090", AppDriver.prefs(AppDriver.INFO_PREFS).getString("base_url_port", null));
        assertEquals("http://127.0.0.1:8091", URLManageUtil.getInstance().baseUrlWithApi);
    }

    @Test
    public void schoolSearchFillsTheServerAddress() throws Exception {
        // School search also calls a fixed host, which serveFixedHosts sends to this server.
        AppDriver.serveFixedHosts(server);
        Activity setting = AppDriver.launch(new Intent(AppDriver.app(), SetServerAdrActivity.class));
        click(setting, R.id.tv_search_by_school);
        // The search intent is kept, so its result can be handed back to the setting screen with
        // receiveResult below.
        Intent searchIntent = AppDriver.nextStarted();
        Activity search = AppDriver.launch(searchIntent);
        assertTrue(search instanceof SearchSchoolActivity);
        type(search, R.id.edt_input_school_key, "riverside");
        click(search, R.id.tv_do_search);
        ListView list = (ListView) search.findViewById(R.id.lv_school_result);
        // The first key finds exactly one school row.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        // a search that finds nothing keeps the shown row, and a tap on it still picks it
        type(search, R.id.edt_input_school_key, "no such school");
        click(search, R.id.tv_do_search);
        // The empty answer is detected by the latest toast's fixed text rather than by the list,
        // which keeps its earlier row.
        assertTrue(waitFor(() -> "暂无数据！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // Clicking row 0 sets the search screen's result intent, which is then delivered to the
        // setting screen as if the search had returned.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent result = shadowOf(search).getResultIntent();
        shadowOf(setting).receiveResult(searchIntent, Activity.RESULT_OK, result);
        // The picked school fills in this server's port as the API port.
        assertEquals(String.valueOf(server.port()), ((TextView) setting.findViewById(R.id.edt_api_port)).getText().toString());
    }

    @Test
    public void roleRowSwitchesTheRole() {
        // A second role row for user 3 at school 1 gives the head teacher a SUBJECT_TEACHER role
        // to switch to.
        JsonObject role = new JsonObject();
        role.addProperty("userId", 3);
        role.addProperty("schoolId", 1);
        role.addProperty("code", "SUBJECT_TEACHER");
        server.store().insert("roles", role);
        MainActivity main = logIn("headteacher", "123456");
        assertEquals(Identity.IdentityType.HEAD_TEACHER, Identity.getInstance().getIdentity());
        click(tab(main, R.string.tab_text_mine));
        ListView roles = (ListView) main.findViewById(R.id.listView);
        // Row 1, the second role in the list, is picked on a view built from the adapter.
        roles.performItemClick(roles.getAdapter().getView(1, null, roles), 1, 1);
        // idle runs the queued work of the switch before Identity is read.
        AppDriver.idle();
        assertEquals(Identity.IdentityType.SUBJECT_TEACHER, Identity.getInstance().getIdentity());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = logIn("teacher", "123456");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // A second press right after it leaves the app: once queued work has run, the screen is
        // finishing and the user info is null.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AppDriver.idle();
        assertTrue(main.isFinishing());
        assertEquals(null, User.getInstance().getUserInfo());
    }

    @Test
    public void invalidRoleFromTheWeikeLibraryLogsOut() {
        MainActivity main = logIn("teacher", "123456");
        // Reports an invalid role from the weike library's BaseData, which sends an intent that
        // resolves to MainActivity.
        com.bellatro.lib.aswkrecordlib.BaseData.getInstance().exception(true);
        Intent sent = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(),
                AppDriver.app().getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        // deliver hands that intent to the running main screen, which shows a dialog; its sure
        // button logs out to LoginActivity and finishes the main screen.
        AppDriver.deliver(main, sent);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
        assertTrue(follow() instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }

    // the IM server removes the account (207): the main screen says so and its OK logs out
    @Test
    public void removedImAccountLogsOut() {
        MainActivity main = logIn("teacher", "123456");
        // Waits for the IM log-in to succeed before the disconnect is raised.
        assertTrue(waitFor(() -> DemoHelper.getInstance().isSuccessEMLogin()));
        // The app's services must be running for the IM client's disconnect to produce the intent
        // that is delivered next.
        AppDriver.startServices();
        EMClient.getInstance().onDisconnected(207);
        // The intent goes to the main screen, which shows an alert whose message is
        // em_user_remove.
        AppDriver.deliver(main, AppDriver.nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.em_user_remove), shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(follow() instanceof LoginActivity);
    }

    @Test
    public void settingsLogOutReturnsToLogIn() {
        MainActivity main = logIn("teacher", "123456");
        click(tab(main, R.string.tab_text_mine));
        click(main, R.id.tvSetting);
        Activity setting = follow();
        click(setting, R.id.btnLogout);
        Activity login = follow();
        assertTrue(login instanceof LoginActivity);
        // the next user logs in and turns the phone: the main screen stays
        type(login, R.id.actAccount, "headteacher");
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        // nextStarted takes the intent without launching it, so MainActivity is built below with a
        // controller that can recreate it.
        Intent toMain = AppDriver.nextStarted();
        AppDriver.startServices();
        // Counted right before building, so the wait sees this main screen register its own
        // receiver.
        long before = conflictReceivers();
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // this main screen has logged in to IM (the last user's log-in left the flag set) and listens for its notices
        assertTrue(waitFor(() -> conflictReceivers() > before));
        // recreate destroys the activity and builds it again, as turning the phone does.
        next.recreate();
        AppDriver.idle();
        assertFalse(next.get().isFinishing());
        // No further screen was started, so the turn did not send the user back to log-in.
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    /**
     * Counts registered receivers whose filter has the conflict-notify action. A main screen that
     * has logged in to IM adds one, and the log-in waits use that to know the IM log-in has
     * finished.
     */
    private static long conflictReceivers() {
        return shadowOf(AppDriver.app()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.aldevik.smartschool.activity_service_notify_conflict_type")).count();
    }

    @Test
    public void schoolTabTilesOpenTheirScreens() {
        MainActivity main = logIn("headteacher", "123456");
        // Waits for the class list to load, because class functions behave differently when the
        // user has no class.
        waitFor(() -> !com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(main).getAllTeams().isEmpty());
        click(tab(main, R.string.tab_text_school));
        GridView grid = (GridView) main.findViewById(R.id.gvFunction);
        // a moral-evaluation tile by the action the manifest declares; a function with no screen
        int[] codes = {FunctionCode.CODE_CLASS_EVALUATE, FunctionCode.CODE_DEVELOPMENT_EVALUATE};
        for (int code : codes) {
            // getCode$Action gives several values for a code; index 2 is the tile title that
            // position() searches for.
            Intent started = tap(grid, FunctionCode.getCode$Action(main, code)[2]);
            // The development-evaluation code falls back to FunctionDevelopingActivity.
            if (code == FunctionCode.CODE_DEVELOPMENT_EVALUATE) {
                assertEquals(FunctionDevelopingActivity.class.getName(), started.getComponent().getClassName());
                // its picture, not the fallback
                ImageView picture = (ImageView) AppDriver.launch(started).findViewById(R.id.imageView);
                // The picture counts as loaded once a drawable exists and was not created from
                // pictures_none.
                assertTrue(waitFor(() -> picture.getDrawable() != null
                        && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.pictures_none));
            } else {
                // Other tiles start an intent by action only, which the manifest resolves to a
                // screen.
                assertEquals(FunctionCode.ACTION_CLASS_EVALUATE, started.getAction());
            }
        }
    }

    // the micro-lecture tile enters the weike library with the role, user and school that MainActivity handed it
    @Test
    public void microLectureTileOpensTheTeachersWeikeHome() {
        // Stores one lesson for user 3 in each of schools 1 and 2; the home screen shows only the
        // lesson of the logged-in school, so its total reads 1.
        for (int school = 1; school <= 2; school++) {
            JsonObject lesson = new JsonObject();
            lesson.addProperty("title", "Lesson of school " + school);
            lesson.addProperty("schoolId", school);
            lesson.addProperty("userId", 3);
            lesson.addProperty("createDate", schoolserver.Store.now());
            server.store().insert("lessons", lesson);
        }
        MainActivity main = logIn("headteacher", "123456");
        click(tab(main, R.string.tab_text_school));
        Intent started = tap((GridView) main.findViewById(R.id.gvFunction), main.getString(R.string.wk_activity_index_title));
        // The head teacher's role reaches the library as CLASS_MASTER.
        assertEquals("CLASS_MASTER", started.getStringExtra("role"));
        Activity home = AppDriver.launch(started);
        assertTrue(waitFor(() -> "1".equals(((TextView) home.findViewById(R.id.wk_tv_index_total_num)).getText().toString())));
        assertTrue(AppDriver.visibleTexts(home).contains("Lesson of school 1"));
        // The record guide starts the library's RecordActivity, which is compared by its class
        // name string.
        click(home, R.id.wk_ll_main_guide_record);
        assertEquals("com.bellatro.lib.aswkrecordlib.activity.RecordActivity", AppDriver.nextStarted().getComponent().getClassName());

        // a parent's tile opens the child's weike homework
        MainActivity parents = logIn("parent", "123456");
        click(tab(parents, R.string.tab_text_school));
        assertEquals("com.bellatro.lib.aswkrecordlib.parent.activity.WkHomeworkListActivity", tap((GridView) parents.findViewById(
                R.id.gvFunction), parents.getString(R.string.wk_activity_index_title)).getComponent().getClassName());
    }

    // class functions need a class
    @Test
    public void classTileWithoutAClassWarns() {
        // Removing every team leaves the teacher with no class.
        server.store().remove("teams", t -> true);
        MainActivity main = logIn("teacher", "123456");
        click(tab(main, R.string.tab_text_school));
        GridView grid = (GridView) main.findViewById(R.id.gvFunction);
        // The class-trend tile starts NoDataWarningActivity and carries the function's code, so
        // the warning knows which function asked.
        Intent warning = tap(grid, main.getString(R.string.main_menu_class_trend_tag));
        assertEquals(NoDataWarningActivity.class.getName(), warning.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check.
        assertEquals(FunctionCode.CODE_CLASS_DYNAMIC, warning.getIntExtra(NoDataWarningActivity.CODE, -1));
        // office functions need no class
        assertEquals(FunctionCode.ACTION_OFFICE_NOTICE,
                tap(grid, FunctionCode.getCode$Action(main, FunctionCode.CODE_OFFICE_NOTICE)[2]).getAction());
    }

    @Test
    public void sideMenuListsTheUsersIdentities() {
        MainActivity main = logIn("headteacher", "123456");
        click(tab(main, R.string.tab_text_school));
        click(main, R.id.btnMenu);
        TextView name = (TextView) main.findViewById(R.id.tvMenuUserName);
        assertEquals("Zhang Li", name.getText().toString());
        ListView identities = (ListView) main.findViewById(R.id.lvIdentity);
        // The head teacher has one identity, and the list is shown once the menu button is
        // pressed.
        assertEquals(1, identities.getAdapter().getCount());
        assertTrue(identities.isShown());
    }

    /**
     * Finds the first view whose text is the label, then walks up to the first clickable ancestor,
     * since the label usually sits inside the clickable tab. If no ancestor is clickable, the
     * topmost view reached is returned. If no view has the label, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static View tab(Activity a, int textRes) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Clicks the tile's position with no item view and returns the intent that the click started.
     */
    private static Intent tap(GridView grid, String title) {
        int tile = position(grid, title);
        grid.performItemClick(null, tile, tile);
        return AppDriver.nextStarted();
    }

    /**
     * Builds each tile's view from the adapter. findViewsWithText matches substrings without
     * regard to case, so the exact equals check picks the right tile. Returns -1 when no tile
     * matches.
     */
    private static int position(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            grid.getAdapter().getView(i, null, grid).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (title.equals(((TextView) v).getText().toString())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
