/*
 * Uses two users on one device against a local SchoolServer that is started and stopped around
 * each test. A parent opens the class teachers from contacts, picks a teacher by name in the first
 * group, opens the contact card and sends a chat message. The parent then logs out through Mine
 * and settings, and the head teacher logs in. The test requires the head teacher's first Message
 * row to show the parent's name and the text, and the chat opened from that row to be titled with
 * that name.
 */
package com.aldevik.smartschool.im.ui;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.type;
import static com.aldevik.smartschool.AppDriver.visibleTexts;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.im.DemoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // a parent writes to the head teacher from the contacts; on the same device the head teacher's
    // Message tab and chat name the parent, whose profile came with the message
    @Test
    public void headTeacherSeesWhichParentWrote() {
        Activity main = AppDriver.logIn("parent");
        assertTrue(waitFor(() -> DemoHelper.getInstance().isSuccessEMLogin()));
        click(main, R.id.rl_im_message_contact);
        click(follow(), R.id.contact_teacher);
        ExpandableListView teachers = (ExpandableListView) follow().findViewById(R.id.eListView);
        assertTrue(waitFor(() -> teachers.getExpandableListAdapter() != null && teachers.getExpandableListAdapter().getGroupCount() > 0));
        teachers.expandGroup(0);
        int child = 0;
        // The loop has no bound, so the named teacher must be among the children of group 0.
        while (!"Zhang Li".equals(((ContactsChildEntity) teachers.getExpandableListAdapter().getChild(0, child)).getChildName())) {
            child++;
        }
        // In an ExpandableListView's flat positions the group header comes first, so child n of
        // expanded group 0 sits at position n + 1. For example, child 0 is at position 1.
        teachers.performItemClick(null, child + 1, 0);
        Activity card = follow();
        click(card, R.id.btn_contacts_info_send_msg);
        Activity chat = follow();
        type(chat, R.id.et_sendmessage, "Homework is due Friday");
        click(chat, R.id.btn_send);

        // the parent logs out (Mine tab, settings) and the head teacher logs in on this device
        ArrayList<View> mine = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(mine, main.getString(R.string.tab_text_mine), View.FIND_VIEWS_WITH_TEXT);
        View tab = mine.get(0);
        // Unlike the climb in MineTabTest, this loop does not stop at the view root, so a
        // clickable ancestor must exist.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        click(tab);
        click(main, R.id.tvSetting);
        click(follow(), R.id.btnLogout);
        assertTrue(follow() instanceof LoginActivity);
        // The screen returned after login is the main screen, and its listView is the Message tab
        // list that is checked below.
        ListView rows = (ListView) AppDriver.logIn("headteacher").findViewById(R.id.listView);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        List<String> row = visibleTexts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row.toString(), row.contains("Liu Yang") && row.contains("Homework is due Friday"));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("Liu Yang", ((TextView) follow().findViewById(R.id.tv_title)).getText().toString());
    }
}
