/*
 * Drives the Mine tab from the login screen against a local SchoolServer, with the guide marked as
 * seen before each test. logIn types the account and password, presses login, lets time pass and
 * launches whatever screen was started; if nothing was started it returns the login screen itself.
 * mineTab requires the result to be MainActivity and then taps the Mine tab. The tests cover a
 * password change through settings and account security, a colleague search that ends in a contact
 * card and a dial intent, and a parent browsing and searching the class teachers.
 */
package com.aldevik.smartschool.fragment;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.visibleTexts;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.message.ContactSearchActivity;
import com.aldevik.smartschool.activity.message.ContactSpecificActivity;
import com.aldevik.smartschool.activity.message.ContactsInfoActivity;
import com.aldevik.smartschool.activity.mine.PwdChangeActivity;
import com.aldevik.smartschool.im.DemoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** The Mine tab from the program's start: profile card, settings with the password change, contacts. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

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

    private static Activity logIn(String account, String password) {
        Activity login = AppDriver.launch(new Intent(AppDriver.app(), LoginActivity.class));
        type(login, R.id.actAccount, account);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnLogin);
        AppDriver.pass(500);
        Intent next = AppDriver.nextStarted();
        // A null start means login did not go through and the user stays on the login screen. The
        // wrong-password check below depends on this.
        return next == null ? login : AppDriver.launch(next);
    }

    private static MainActivity mineTab(String account) {
        Activity main = logIn(account, "123456");
        assertTrue(main instanceof MainActivity);
        ArrayList<View> found = new ArrayList<>();
        // The tab is found by its label text. The label view itself may not be clickable, so the
        // loop below climbs to a clickable ancestor.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.tab_text_mine), View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        // The climb stops at the first clickable view, or when the parent is no longer a View; in
        // that case the last view reached is clicked as it is.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
        return (MainActivity) main;
    }

    private static View popup() {
        // Each call reads the most recently shown PopupWindow, so it follows whichever popup the
        // last click opened.
        PopupWindow p = shadowOf(AppDriver.app()).getLatestPopupWindow();
        return p.getContentView();
    }

    @Test
    public void passwordChangeLetsTheUserInWithTheNewPasswordOnly() throws Exception {
        MainActivity main = mineTab("teacher");
        assertTrue(visibleTexts(main).contains("Chen Jie"));
        click(main, R.id.tvSetting);
        Activity setting = follow();
        click(setting, R.id.btnAccountAndSafe);
        Activity safe = follow();
        click(safe, R.id.btnCloudPassword);
        ((EditText) popup().findViewById(R.id.input_content_edit)).setText("123456");
        click(popup().findViewById(R.id.pwd_confirm_btn));
        Activity change = follow();
        assertTrue(change instanceof PwdChangeActivity);
        // refused before anything is sent: too short, not confirmed, the old one (the button answers once per 2 s)
        String[][] refused = {{"12345", "12345"}, {"654321", "654320"}, {"123456", "123456"}};
        int[] warnings = {R.string.pwd_change_cant_less_six_tag, R.string.pwd_change_twice_confirm_fail_tag,
                R.string.pwd_change_cant_same_as_old_tag};
        for (int i = 0; i < refused.length; i++) {
            type(change, R.id.pwd_input_new_edit, refused[i][0]);
            type(change, R.id.pwd_input_confirm_edit, refused[i][1]);
            click(change, R.id.btnTitleRight);
            assertEquals(change.getString(warnings[i]), ((TextView) change.findViewById(R.id.pwd_warm_txt)).getText().toString());
            // The wait is just over the 2 s in which the button answers only once, so the next
            // click is handled.
            Thread.sleep(2100);
        }

        type(change, R.id.pwd_input_new_edit, "654321");
        type(change, R.id.pwd_input_confirm_edit, "654321");
        click(change, R.id.btnTitleRight);
        assertTrue(follow() instanceof LoginActivity);
        // After a successful change the app goes back to login and the stored login password is
        // blank.
        assertEquals("", AppDriver.prefs(AppDriver.ACCOUNT_PREFS).getString("login_password", null));

        // The old password now leaves the user on the login screen, and only the new one reaches
        // MainActivity.
        assertFalse(logIn("teacher", "123456") instanceof MainActivity);
        assertTrue(logIn("teacher", "654321") instanceof MainActivity);
    }

    @Test
    public void colleagueFoundBySearchOpensItsCardAndCalls() {
        MainActivity main = mineTab("headteacher");
        // The IM login must succeed before contacts are opened.
        assertTrue(waitFor(() -> DemoHelper.getInstance().isSuccessEMLogin()));
        click(main, R.id.tvContacts);
        Activity contacts = follow();
        click(contacts, R.id.contact_colleagues);
        Activity colleagues = follow();
        assertTrue(colleagues instanceof ContactSpecificActivity);
        ExpandableListView groups = (ExpandableListView) colleagues.findViewById(R.id.eListView);
        // Waits until the adapter exists and holds at least one group, so the list has been filled
        // before the search is opened.
        assertTrue(waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0));

        click(colleagues, R.id.tvTitleRight);
        Activity search = follow();
        assertTrue(search instanceof ContactSearchActivity);
        EditText box = (EditText) search.findViewById(R.id.contact_search);
        box.setText("Chen");
        // The width minus the right padding minus 2 puts the tap just inside the box's right-hand
        // content edge, where the test aims at its search icon.
        tap(box, box.getWidth() - box.getPaddingRight() - 2);
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0));
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Activity card = follow();
        assertTrue(card instanceof ContactsInfoActivity);
        assertEquals("Chen Jie", ((TextView) card.findViewById(R.id.tv_contacts_info_name)).getText().toString());

        click(card, R.id.btn_contacts_info_call_phone);
        // mobile and telephone: the user picks the first number
        click(((android.view.ViewGroup) popup().findViewById(R.id.root)).getChildAt(0));
        // The number is handed to the dialer with ACTION_DIAL rather than called directly.
        Intent dial = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void parentBrowsesTheClassTeachers() {
        MainActivity main = mineTab("parent");
        click(main, R.id.tvContacts);
        Activity contacts = follow();
        // A parent's contacts screen hides the colleagues entry.
        assertEquals(View.GONE, contacts.findViewById(R.id.contact_colleagues).getVisibility());
        // a tap on the box's search icon (its left end) closes the keyboard
        View box = contacts.findViewById(R.id.contact_search);
        // The left padding plus 2 puts the tap just inside the left end. The assertion only
        // requires that the box took the event.
        assertTrue(tap(box, box.getPaddingLeft() + 2));
        click(contacts, R.id.contact_teacher);
        Activity teachers = follow();
        ExpandableListView groups = (ExpandableListView) teachers.findViewById(R.id.eListView);
        assertTrue(waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0));
        groups.expandGroup(0);
        // The group is expanded and pending work is run so its children are laid out before
        // visibleTexts reads them.
        AppDriver.idle();
        List<String> texts = visibleTexts(teachers);
        // Either of two teachers in the first group satisfies the check. startsWith allows the row
        // to carry more text after the name.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Zhang Li") || t.startsWith("Chen Jie")));

        // the parent searches the teachers
        click(teachers, R.id.tvTitleRight);
        Activity search = follow();
        EditText query = (EditText) search.findViewById(R.id.contact_search);
        query.setText("Chen");
        // The same right-edge tap as in the colleague search starts the query.
        tap(query, query.getWidth() - query.getPaddingRight() - 2);
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0));
        assertTrue(visibleTexts(results.getAdapter().getView(0, null, results)).contains("Chen Jie"));
    }

    /** A tap at x (the search box's icon); whether the box took it. */
    private static boolean tap(View v, float x) {
        // Both events share the down time t, and the up event is stamped 50 ms later at the same
        // point, 5 px from the top. Only the up event's result is returned.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        AppDriver.idle();
        return taken;
    }
}
