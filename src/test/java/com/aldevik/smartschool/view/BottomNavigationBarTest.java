/*
 * Builds a BottomNavigationBar in a bare activity at 600 by 100, adds three tabs with the same
 * icon pair, selects the first, and lays out the views before calling finishAdd. It checks that
 * the bar's first child holds three tab views of 200 px each, and that clicking the third selects
 * only that tab and reports index 2 to the listener.
 */
package com.aldevik.smartschool.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.tool.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The main screen's tab bar: a tapped tab becomes the selected one and is reported. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBarTest {

    @Test
    public void tappingATabSelectsItAloneAndReportsItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomNavigationBar bar = new BottomNavigationBar(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed width makes each tab's width predictable: 600 / 3 = 200.
        root.addView(bar, new FrameLayout.LayoutParams(600, 100));
        activity.setContentView(root);
        final List<Integer> reported = new ArrayList<>();
        bar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {
            @Override
            public void onTabChange(int index) {
                // Every reported index is kept, so the assertion can read the one that arrives
                // last.
                reported.add(index);
            }
        });
        String[] titles = {"消息", "学校", "我的"};
        for (String title : titles) {
            // All tabs use the same drawable pair, so only the titles tell them apart.
            bar.addItem(Tool.addStateDrawable(activity, R.drawable.ic_message_unselected,
                    R.drawable.ic_message_selected), title);
        }
        bar.setSelectedIndex(0);
        // Measure and layout run before finishAdd, so the bar already has its 600 px width when
        // the tabs are finished.
        root.measure(600, 100);
        root.layout(0, 0, 600, 100);
        bar.finishAdd();

        ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(200, tabs.getChildAt(1).getLayoutParams().width);
        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // Reads the last report, which is the one that follows the click on the third tab.
        assertEquals(2, (int) reported.get(reported.size() - 1));
    }
}
