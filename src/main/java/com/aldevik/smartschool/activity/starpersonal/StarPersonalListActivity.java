/*
 * Ranks the students of the selected class by the evaluation cards they received, reusing
 * MoralListActivity's list view, request helper and selection state. load sends a single request
 * and onReply hands the reply to the adapter. The title-bar button opens
 * StarPersonalSettingActivity with the current termCode, and the record-count line is hidden.
 */
package com.aldevik.smartschool.activity.starpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.MoralListActivity;
import com.aldevik.smartschool.adapter.StarPersonalListAdapter;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalStudent;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import java.util.List;

/**
 * 个人成绩之星：班级学生按所得评价卡排名；右上角进入每班名额设置
 */
public class StarPersonalListActivity extends MoralListActivity {

    /** 按班级排名 */
    private static final String TYPE_TEAM = "1";
    /**
     * what code that marks the ranking reply in onReply.
     */
    private static final int GET_STAR_SUCCESS = 1;

    private StarPersonalListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.string.module_Personal_Star_Name, false);
        showTitleRight(R.string.moral_star_setting);
        tvRecordCount.setVisibility(View.GONE);
        adapter = new StarPersonalListAdapter(mContext);
        lvStudent.setAdapter(adapter);
    }

    @Override
    protected void load() {
        // Sends termCode, TYPE_TEAM, the selected item's id (or empty text when nothing is
        // selected), checkDate and schoolYear.
        request(URLManageUtil.getInstance().getStarPersonalEvaluationListByEvaUrl(),
                URLManageUtil.getInstance().getStarPersonalEvaluationListByEvaParams(termCode, TYPE_TEAM,
                        selected() == null ? "" : selected().getId(), checkDate, schoolYear),
                new BasicList<StarPersonalStudent>(), StarPersonalStudent.class, GET_STAR_SUCCESS);
    }

    @Override
    protected void onReply(Message msg) {
        // Any other what code is ignored.
        if (msg.what == GET_STAR_SUCCESS) {
            adapter.setData((List<StarPersonalStudent>) msg.obj, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvTitleRight) {
            startActivity(new Intent(mContext, StarPersonalSettingActivity.class).putExtra("termCode", termCode));
        }
    }
}
