/*
 * Builds a full-width popup with two equal lists side by side, grades on the left and teams on the
 * right. Each list uses a ClickIdAdapter that colors the row whose position equals its clickId.
 * Clicks go straight to the caller's listeners, and the lists do not move the highlight
 * themselves, so the caller must call setGradesClickId or setTeamsClickId. setTeams swaps the
 * right-hand items, for example after a grade is chosen. The window takes focus and can be
 * dismissed by touching outside it.
 */
package com.aldevik.smartschool.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级、班级两列选择的下拉弹窗：左列年级、右列班级，当前选中项高亮；点击回调各自的监听
 */
public class SelectGradeTeamPopupWindow extends PopupWindow {
    private final ClickIdAdapter gradesAdapter;
    private final ClickIdAdapter teamsAdapter;

    public SelectGradeTeamPopupWindow(Activity activity, List<String> grades, List<String> teams,
                                      AdapterView.OnItemClickListener gradesListener,
                                      AdapterView.OnItemClickListener teamsListener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);

        gradesAdapter = new ClickIdAdapter(activity, grades);
        teamsAdapter = new ClickIdAdapter(activity, teams);
        ListView gradesList = new ListView(activity);
        gradesList.setBackgroundColor(Color.parseColor("#F5F5F5"));
        gradesList.setAdapter(gradesAdapter);
        gradesList.setOnItemClickListener(gradesListener);
        ListView teamsList = new ListView(activity);
        teamsList.setAdapter(teamsAdapter);
        teamsList.setOnItemClickListener(teamsListener);
        // Both lists have zero width and weight 1, so they split the row evenly, half each.
        content.addView(gradesList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(teamsList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 0x80000000 is black with alpha 0x80, a half-opaque dim behind the lists.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setTeams(List<String> teams) {
        teamsAdapter.setItems(teams);
    }

    public void setGradesClickId(int clickId) {
        gradesAdapter.setClickId(clickId);
    }

    public void setTeamsClickId(int clickId) {
        teamsAdapter.setClickId(clickId);
    }

    /** 高亮 clickId 项的文本列表 */
    private static class ClickIdAdapter extends ArrayAdapter<String> {
        /**
         * -1 matches no position, so no row is highlighted until setClickId is called.
         */
        private int clickId = -1;

        ClickIdAdapter(Activity activity, List<String> items) {
            // The adapter owns a fresh ArrayList, so clear and addAll change only its copy and
            // never the caller's list.
            super(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
            setItems(items);
        }

        /**
         * A null list leaves the adapter empty. clickId is kept, so the same position stays
         * highlighted among the new items.
         */
        void setItems(List<String> items) {
            clear();
            if (items != null) {
                addAll(items);
            }
            notifyDataSetChanged();
        }

        void setClickId(int clickId) {
            this.clickId = clickId;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // The color is set on every bind because row views are recycled. For example, with
            // clickId 2 the third row is blue and every other row is dark gray.
            view.setTextColor(position == clickId ? Color.parseColor("#03a9f5") : Color.parseColor("#333333"));
            return view;
        }
    }
}
