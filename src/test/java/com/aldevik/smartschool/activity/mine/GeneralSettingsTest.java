/*
 * Drives the settings screens of the Mine area under Robolectric with no server. The common
 * settings screen opens a function list and a language list, the setting screen opens two switch
 * pages, and the system notice list opens a detail screen. Each test launches its screen through
 * AppDriver and clicks a row. It then takes the next screen with follow() or the next started
 * intent with nextStarted(), and checks counts and texts read from the adapters.
 */
package com.aldevik.smartschool.activity.mine;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.follow;
import static com.aldevik.smartschool.AppDriver.nextStarted;
import static com.aldevik.smartschool.AppDriver.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** General settings and system notices. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Test
    public void functionsAndLanguagesAreListed() {
        // The common screen is kept and clicked twice. Each follow() picks up the screen its
        // preceding click opened, so the function and language screens are checked one after the
        // other.
        Activity common = AppDriver.launch(new Intent(AppDriver.app(), CommonActivity.class));
        click(common, R.id.btnFunctions);
        Activity functions = follow();
        ExpandableListView list = (ExpandableListView) functions.findViewById(R.id.eListView);
        // Two groups are expected, with five children in group 1 (the second group, counting from
        // zero).
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(1));
        List<String> texts = visibleTexts(functions);
        // The whole text list is passed as the failure message, so a failed check prints
        // everything that was on screen.
        assertTrue(texts.toString(), texts.contains("已启用功能"));
        assertTrue(texts.contains("微课"));

        click(common, R.id.btnMultiLanguage);
        Activity languages = follow();
        ListView rows = ((PullToRefreshListView) languages.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Header and footer rows added by the pull-to-refresh list are subtracted, so 5 counts
        // only language rows; for example, 7 rows with one header and one footer gives 5.
        assertEquals(5, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    // each switch row shows its on/off state
    @Test
    public void notificationAndPrivacySwitchesShowTheirState() {
        Activity setting = AppDriver.launch(new Intent(AppDriver.app(), SettingActivity.class));
        // Each pair is the row button on the setting screen and the switch text view on the page
        // that row opens.
        int[][] rows = {{R.id.btnNewNotification, R.id.tvSound}, {R.id.btnPersonalPrivate, R.id.tvSearchMeByPhone}};
        for (int[] row : rows) {
            click(setting, row[0]);
            TextView sw = (TextView) follow().findViewById(row[1]);
            // Index 2 of getCompoundDrawables is the right-hand drawable. getCurrent() resolves a
            // state-list drawable to the one shown now, which is the part that changes with
            // selection.
            Drawable off = sw.getCompoundDrawables()[2].getCurrent();
            click(sw);
            assertTrue(sw.isSelected());
            assertNotSame(off, sw.getCompoundDrawables()[2].getCurrent());
            click(sw);
            // Toggling twice must bring back the very same drawable instance, so assertSame is
            // used rather than equals. This shows the right drawable follows the selected state in
            // both directions.
            assertSame(off, sw.getCompoundDrawables()[2].getCurrent());
        }
    }

    @Test
    public void systemNoticeOpensItsDetails() {
        Activity notices = AppDriver.launch(new Intent(AppDriver.app(), SystemNoticeActivity.class));
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        assertTrue(visibleTexts(notices).contains("数校云1.1.1主要更新"));
        // The first data row sits after the header rows, so its position equals the header count.
        // Passing that position and its adapter id mimics a tap on the first notice.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, list.getAdapter().getItemId(first));
        assertEquals(SystemNoticeDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
