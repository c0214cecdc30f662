/*
 * Lists the user's classes as returned by Team.getTeamByIdentity and tracks the chosen ones in
 * selectMap, keyed by class id with the class name as value. setSelectTeam and
 * setSelectionPosition change the selection and both refresh the list. getView colors each row by
 * whether its id is in the map.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Team;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Classes of the current user and role; several can be selected (team id -> class name).
 */
public class HomeWorkClassListAdapter extends BaseAdapter {

    private Activity activity;

    private List<ClassSaveModel> datas;

    /**
     * LinkedHashMap keeps ids in the order they were selected, so a class that is toggled off and
     * selected again moves to the end.
     */
    private Map<String, String> selectMap = new LinkedHashMap<String, String>();

    public HomeWorkClassListAdapter(Activity activity) {
        this.activity = activity;
        datas = Team.getInstance().getTeamByIdentity(activity);
        // A null result becomes an empty list, so getCount and getItem need no null checks.
        if (datas == null) {
            datas = new ArrayList<ClassSaveModel>();
        }
    }

    /**
     * Hands out the live map, not a copy, so changes made by the caller also change what the rows
     * show.
     */
    public Map<String, String> getSelectMap() {
        return selectMap;
    }

    /** Marks the class with this id as selected. */
    public void setSelectTeam(String teamId) {
        // Adds every entry with a matching id without clearing earlier selections. An id already
        // in the map keeps a single entry, and an unknown id changes nothing but still refreshes
        // the list.
        for (ClassSaveModel model : datas) {
            if (model != null && TextUtils.equals(model.getId(), teamId)) {
                selectMap.put(model.getId(), model.getName());
            }
        }
        notifyDataSetChanged();
    }

    /** Selects the class at this position, or deselects it when it was selected. */
    public void setSelectionPosition(int position) {
        // An out-of-range position gives null and is ignored. Tapping the same row twice adds its
        // id and then removes it.
        ClassSaveModel model = getItem(position);
        if (model == null) {
            return;
        }
        if (selectMap.containsKey(model.getId())) {
            selectMap.remove(model.getId());
        } else {
            selectMap.put(model.getId(), model.getName());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ClassSaveModel getItem(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; the title view is looked up again on every
            // call.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_homeword_subject, null);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.subject_item_title);
        ClassSaveModel model = getItem(position);
        // The title is the grade name directly followed by the class name, with no separator.
        titleText.setText(model.getGradeName() + model.getName());
        if (selectMap.containsKey(model.getId())) {
            titleText.setBackgroundResource(R.drawable.tag_app_color);
            titleText.setTextColor(Color.WHITE);
        } else {
            titleText.setBackgroundResource(R.drawable.tag_normal_gray);
            titleText.setTextColor(Color.parseColor("#1f1f1f"));
        }
        return convertView;
    }
}
