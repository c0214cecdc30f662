/*
 * Robolectric tests that drive the notice screens through their views against a SchoolServer
 * started fresh for each test. They check both what the screens show and the records the server
 * keeps. One test publishes a personal notice as the leader account, opens it as the teacher
 * account and then checks the leader's read-status page. The other makes a notice fail to load,
 * reloads it, checks its unread list and deletes it. The private helpers log in through the log-in
 * screen, open the notice board on a chosen page, wait for its rows, and find rows and server
 * records by title. Activity results are handed back by hand with receiveResult because
 * Robolectric does not route them between activities.
 */
package com.aldevik.smartschool.activity.notice;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;
import com.aldevik.smartschool.entity.notice.OANoticeReadModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** OA notices: publish, read, read status, delete. */
@RunWith(RobolectricTestRunner.class)
public class OANoticeTest {

    /**
     * Replaced in setUp before every test and stopped in tearDown, so each test starts from the
     * server's initial data.
     */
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
    public void theDocumentReceiverPickerListsItsGroups() {
        // The picker is opened directly, without logging in, and with department selection turned
        // off.
        Activity a = AppDriver.launch(new Intent(AppDriver.app(), com.aldevik.smartschool.activity.document.SelectReceiverActivity.class)
                .putExtra(com.aldevik.smartschool.activity.document.SelectReceiverActivity.IS_SELECT_DEPARTMENT, false));
        assertEquals(5, ((ExpandableListView) a.findViewById(R.id.eListView)).getExpandableListAdapter().getGroupCount());
        // visibleTexts skips views that are not visible, so this also checks that a group header
        // is on screen and not only in the adapter.
        assertTrue(AppDriver.visibleTexts(a).contains("Group0"));
    }

    /**
     * Unlike AppDriver.logIn, this waits only for the main screen and not for the class data, then
     * lets 500 ms of posted work run on the main looper. Every account is logged in with the same
     * password.
     */
    private void logIn(String account) {
        Activity login = AppDriver.launch(new Intent(AppDriver.app(), LoginActivity.class));
        type(login, R.id.actAccount, account);
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        assertTrue(follow() instanceof MainActivity);
        AppDriver.pass(500);
    }

    /**
     * The page is switched after launch and the looper idled, so that page's fragment exists
     * before list reads it.
     */
    private NoticeActivity notices(int page) {
        NoticeActivity a = (NoticeActivity) AppDriver.launch(new Intent(AppDriver.app(), NoticeActivity.class));
        ((ViewPager) a.findViewById(R.id.vpNotice)).setCurrentItem(page);
        AppDriver.idle();
        return a;
    }

    /** The notice rows of the page on screen, once loaded. */
    private static ListView list(NoticeActivity a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vpNotice);
        final ListView[] list = new ListView[1];
        // The fragment and its view are looked up again on each pass. Until they exist the lookup
        // throws, and waitFor treats that as "not yet". If nothing loads within waitFor's limit,
        // the last lookup is returned as it is and the caller's assertions fail.
        waitFor(() -> {
            list[0] = (ListView) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                    .getItem(pager.getCurrentItem()).getView().findViewById(R.id.notice_list);
            return list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((OANoticeEntity) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        // -1 means no row has the title; the deletion test checks for exactly that.
        return -1;
    }

    private JsonObject stored(String title) {
        // The deletion test expects null when no stored notice has the title.
        return server.store().first("oaNotices", n -> title.equals(n.get("title").getAsString()));
    }

    @Test
    public void leaderPublishesTeacherReadsLeaderSeesRead() {
        logIn("leader");
        NoticeActivity board = notices(0);
        click(board, R.id.ivTitleRight);
        Activity compose = follow();
        ListView types = (ListView) compose.findViewById(R.id.lvNoticeSendType);
        // Picks the send type at position 2; the next assertions check the receiver request this
        // choice leads to.
        types.performItemClick(null, 2, 2);
        click(compose, R.id.rlNoticeReceiver);
        // nextStarted only takes the intent. The picker is launched by hand so its result can be
        // fed back to the compose screen below.
        Intent pick = AppDriver.nextStarted();
        assertEquals(105, pick.getIntExtra("select_type", -1));
        Activity receivers = AppDriver.launch(pick);
        ExpandableListView groups = (ExpandableListView) receivers.findViewById(R.id.eListView);
        // The picker fills its groups after launch, so the count is waited for. Child 2 of group 1
        // is the receiver the compose screen then names.
        assertTrue(waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2));
        groups.expandGroup(1);
        // getFlatListPosition turns the packed group/child position into the row index
        // performItemClick expects. That index only exists because the group was expanded first.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2)), 0);
        click(receivers, R.id.tvTitleRight);
        // Robolectric does not pass a finished activity's result back, so the picker's result
        // intent is handed to the compose screen under the intent that requested it.
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, shadowOf(receivers).getResultIntent());
        assertEquals("Chen Jie", ((TextView) compose.findViewById(R.id.tvNoticeReceiver)).getText().toString());
        type(compose, R.id.etNoticeTitle, "Staff photo");
        type(compose, R.id.etNoticeContent, "Photo at 9:00 in the hall.");
        click(compose, R.id.tvTitleRight);
        assertTrue(waitFor(compose::isFinishing));
        JsonObject sent = stored("Staff photo");
        // The stored record shows a personal notice whose first addressee is user id 4.
        assertEquals("person", sent.get("type").getAsString());
        assertEquals(4, sent.getAsJsonArray("userIds").get(0).getAsInt());

        logIn("teacher");
        NoticeActivity teacherBoard = notices(2);
        ListView personal = list(teacherBoard);
        int row = row(personal, "Staff photo");
        // Before it is opened, the teacher's copy on page 2 is unread (hasRead 0).
        assertEquals(0, ((OANoticeEntity) personal.getAdapter().getItem(row)).getHasRead());
        personal.performItemClick(personal.getAdapter().getView(row, null, personal), row, row);
        // marking the row read keeps the list's rows on screen
        assertEquals(personal.getAdapter().getCount(), personal.getCount());
        Activity details = follow();
        assertTrue(waitFor(() -> "Photo at 9:00 in the hall.".equals(
                ((TextView) details.findViewById(R.id.tvNoticeContent)).getText().toString())));
        // Opening the notice must also report the read to the server; the readBy array of the
        // record fetched above is read again on each pass.
        assertTrue(waitFor(() -> sent.getAsJsonArray("readBy").size() == 1));

        logIn("leader");
        NoticeActivity mine = notices(3);
        ListView published = list(mine);
        int own = row(published, "Staff photo");
        published.performItemClick(published.getAdapter().getView(own, null, published), own, own);
        Activity leaderDetails = follow();
        assertTrue(waitFor(() -> ((TextView) leaderDetails.findViewById(R.id.tvNoticeTitle)).length() > 0));
        // Page 0 of the read-status screen lists readers, so the teacher must appear here under
        // the name the picker showed.
        ListView read = readStatus(leaderDetails, 0);
        assertEquals(1, read.getAdapter().getCount());
        assertEquals("Chen Jie", ((OANoticeReadModel) read.getAdapter().getItem(0)).getName());
    }

    /** The read (page 0) or unread (page 1) receivers the notice's title-bar button shows. */
    private static ListView readStatus(Activity details, int page) {
        // The notice's title-bar button opens the read-status screen.
        click(details, R.id.tvTitleRight);
        Activity readStatus = follow();
        ViewPager pages = (ViewPager) readStatus.findViewById(R.id.vp_NoticeBrowseContains);
        // The pager adapter is set only once the screen has loaded, so it is waited for. The extra
        // idle lets the fragments create their views before getView is called.
        assertTrue(waitFor(() -> pages.getAdapter() != null));
        AppDriver.idle();
        return (ListView) ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(page)
                .getView().findViewById(R.id.read_list);
    }

    @Test
    public void unreadReceiversShowThenDeletedNoticeIsGone() {
        logIn("leader");
        NoticeActivity mine = notices(3);
        ListView published = list(mine);
        int row = row(published, "Teaching plans due");
        published.performItemClick(published.getAdapter().getView(row, null, published), row, row);
        // Takes the details intent without starting it, so the notice can be removed from the
        // server before the screen first loads.
        Intent open = AppDriver.nextStarted();
        // a notice that fails to load is loaded by the placeholder's reconnect button
        JsonObject notice = stored("Teaching plans due");
        // Removed by identity, so exactly this record goes and the same object can be put back.
        server.store().remove("oaNotices", n -> n == notice);
        Activity details = AppDriver.launch(open);
        // The failed load shows the notice_view placeholder; only after that is the record
        // restored.
        assertTrue(waitFor(() -> details.findViewById(R.id.notice_view).getVisibility() == android.view.View.VISIBLE));
        server.store().table("oaNotices").add(notice);
        click(details, R.id.wait_warm_reconnect_btn);
        assertTrue(waitFor(() -> ((TextView) details.findViewById(R.id.tvNoticeTitle)).length() > 0));
        // Page 1 holds the receivers who have not read the notice.
        ListView unread = readStatus(details, 1);
        // the Teaching Office's other two members have not read it (opening it read it for the leader)
        assertEquals(2, unread.getAdapter().getCount());
        click(details, R.id.btnDelete);
        assertTrue(waitFor(details::isFinishing));
        // Deleting removes the record from the server before the details screen finishes.
        assertEquals(null, stored("Teaching plans due"));
        // The board is told that the details screen ended with RESULT_OK, as it would be on
        // returning.
        shadowOf(mine).receiveResult(open, Activity.RESULT_OK, null);
        // Either outcome passes: the list may be hidden once no rows remain, or still shown
        // without the deleted title.
        assertTrue(waitFor(() -> published.getVisibility() != android.view.View.VISIBLE
                || row(published, "Teaching plans due") == -1));
    }
}
