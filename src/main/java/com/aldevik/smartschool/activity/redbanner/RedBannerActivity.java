/*
 * Lists this week's score for every class in the selected grade, reusing the list view, request
 * helper and selection state of MoralListActivity. Loading runs in two rounds through load and
 * onReply. The first round fetches the week containing checkDate and caches it; onReply then calls
 * load again to fetch class scores for that week. Only school leaders and principals get the
 * title-bar button that opens RedBannerSettingActivity.
 */
package com.aldevik.smartschool.activity.redbanner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.MoralListActivity;
import com.aldevik.smartschool.adapter.RedBannerScoreListAdapter;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.redbanner.RedBannerTeam;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import java.util.List;

/**
 * 红旗公示：年级各班本周得分，达到红旗标准的班级挂红旗；校长、校领导可设置各年级标准
 */
public class RedBannerActivity extends MoralListActivity {

    /**
     * what codes onReply uses to tell the week reply from the class-score reply.
     */
    private static final int GET_WEEK_SUCCESS = 1;
    private static final int GET_TEAM_SUCCESS = 2;

    private RedBannerScoreListAdapter adapter;
    /**
     * Cached week; null until the first week reply arrives, and while it is null load only asks
     * for the week.
     */
    private Week week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.string.module_Red_Flag_Public_Name, true);
        String role = Identity.getInstance().getCurrentRoleInfo().getCode();
        if (role.equals(Identity.IdentityType.SCHOOL_LEADER.getId()) || role.equals(Identity.IdentityType.PRINCIPAL.getId())) {
            showTitleRight(R.string.moral_red_banner_setting);
        }
        adapter = new RedBannerScoreListAdapter(mContext);
        lvStudent.setAdapter(adapter);
    }

    /**
     * 先取本周（今天所在的周），再取所选年级各班的得分
     */
    @Override
    protected void load() {
        if (week == null) {
            // Asks for weeks from checkDate to checkDate, a one-day range; onReply keeps the first
            // week returned.
            request(URLManageUtil.getInstance().getWeekListByTermUrl(),
                    URLManageUtil.getInstance().getWeekListByTermParams(checkDate, checkDate),
                    new BasicList<Week>(), Week.class, GET_WEEK_SUCCESS);
            return;
        }
        request(URLManageUtil.getInstance().getRedBannerByEvaUrl(),
                URLManageUtil.getInstance().getRedBannerByEvaParams(termCode, selected() == null ? 0 : toInt(selected().getGradeId()),
                        week.getBeginDate(), week.getEndDate(), week.getPeriodCode()),
                new BasicList<RedBannerTeam>(), RedBannerTeam.class, GET_TEAM_SUCCESS);
    }

    @Override
    protected void onReply(Message msg) {
        // An empty week list ends the chain: week stays null and no scores are requested.
        // Otherwise the week range is shown in tvRecordCount before load runs again.
        if (msg.what == GET_WEEK_SUCCESS && !((List<Week>) msg.obj).isEmpty()) {
            week = ((List<Week>) msg.obj).get(0);
            tvRecordCount.setText(week.getBeginDate() + " ~ " + week.getEndDate());
            load();
        } else if (msg.what == GET_TEAM_SUCCESS) {
            adapter.setData((List<RedBannerTeam>) msg.obj);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvTitleRight) {
            // Passes schoolYear, which the settings screen sends with both its load and its save
            // request.
            startActivity(new Intent(mContext, RedBannerSettingActivity.class).putExtra("schoolYear", schoolYear));
        }
    }
}
