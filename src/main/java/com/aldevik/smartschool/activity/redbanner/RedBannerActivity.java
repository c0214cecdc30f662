package com.aldevik.smartschool.activity.redbanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.RedBannerScoreListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.redbanner.RedBannerTeam;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 红旗公示：年级各班本周得分，达到红旗标准的班级挂红旗；校长、校领导可设置各年级标准
 */
public class RedBannerActivity extends BaseActivity implements View.OnClickListener {

    private static final int GET_TERM_SUCCESS = 0;
    private static final int GET_WEEK_SUCCESS = 1;
    private static final int GET_TEAM_SUCCESS = 2;
    private static final int REQUEST_FAILED = 3;

    private Context mContext = this;
    private Spinner spTeam;
    private TextView tvRecordCount;
    private RedBannerScoreListAdapter adapter;
    private ArrayList<ClassSaveModel> grades = new ArrayList<ClassSaveModel>();
    private List<RedBannerTeam> redBannerTeams = new ArrayList<RedBannerTeam>();
    private String termCode = "";
    private String schoolYear = "";
    private Week week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moral_student_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.module_Red_Flag_Public_Name);
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        String role = Identity.getInstance().getCurrentRoleInfo().getCode();
        if (role.equals(Identity.IdentityType.SCHOOL_LEADER.getId()) || role.equals(Identity.IdentityType.PRINCIPAL.getId())) {
            TextView tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
            tvTitleRight.setText(R.string.moral_red_banner_setting);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setOnClickListener(this);
        }
        tvRecordCount = (TextView) findViewById(R.id.tvRecordCount);
        spTeam = (Spinner) findViewById(R.id.spTeam);
        ListView lvStudent = (ListView) findViewById(R.id.lvStudent);
        adapter = new RedBannerScoreListAdapter(mContext);
        lvStudent.setAdapter(adapter);
        ArrayList<ClassSaveModel> all = Class.getInstance(mContext).getGrades();
        if (all != null) {
            grades.addAll(all);
        }
        List<String> names = new ArrayList<String>();
        for (ClassSaveModel grade : grades) {
            names.add(grade.getGradeName());
        }
        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names);
        gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTeam.setAdapter(gradeAdapter);
        spTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (week != null) {
                    getTeams();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getTerm();
    }

    private int gradeId() {
        int position = spTeam.getSelectedItemPosition();
        if (position < 0 || position >= grades.size()) {
            return 0;
        }
        try {
            return Integer.parseInt(grades.get(position).getGradeId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TERM_SUCCESS:
                    getWeek();
                    break;
                case GET_WEEK_SUCCESS:
                    tvRecordCount.setText(week.getBeginDate() + " ~ " + week.getEndDate());
                    getTeams();
                    break;
                case GET_TEAM_SUCCESS:
                    adapter.setData(redBannerTeams);
                    break;
                case REQUEST_FAILED:
                    Toast.makeText(mContext, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 取当前学年与学期
     */
    private void getTerm() {
        HttpUtil.post(mContext, URLManageUtil.getInstance().getSchoolTermListUrl(),
                URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId()),
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<SchoolTerm> terms = new BasicList<SchoolTerm>();
                        terms.fromJson(responseString, SchoolTerm.class);
                        BasicList<SchoolYear> years = new BasicList<SchoolYear>();
                        years.fromJson(responseString, SchoolYear.class);
                        if (ServerResult.isRequestSuccess(terms.getResult()) && terms.getData() != null && !terms.getData().isEmpty()) {
                            termCode = terms.getData().get(terms.getData().size() - 1).getSchoolTermCode();
                            schoolYear = years.getData().get(years.getData().size() - 1).getSchoolYear();
                            handler.obtainMessage(GET_TERM_SUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(REQUEST_FAILED).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        handler.obtainMessage(REQUEST_FAILED).sendToTarget();
                    }
                });
    }

    /**
     * 取本周（今天所在的周）
     */
    private void getWeek() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final String today = format.format(Calendar.getInstance().getTime());
        HttpUtil.post(mContext, URLManageUtil.getInstance().getWeekListByTermUrl(),
                URLManageUtil.getInstance().getWeekListByTermParams(today, today), new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<Week> response = new BasicList<Week>();
                        response.fromJson(responseString, Week.class);
                        if (ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null
                                && !response.getData().isEmpty()) {
                            week = response.getData().get(0);
                            handler.obtainMessage(GET_WEEK_SUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(REQUEST_FAILED).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        handler.obtainMessage(REQUEST_FAILED).sendToTarget();
                    }
                });
    }

    private void getTeams() {
        HttpUtil.post(mContext, URLManageUtil.getInstance().getRedBannerByEvaUrl(),
                URLManageUtil.getInstance().getRedBannerByEvaParams(termCode, gradeId(), week.getBeginDate(), week.getEndDate(),
                        week.getPeriodCode()), new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<RedBannerTeam> response = new BasicList<RedBannerTeam>();
                        response.fromJson(responseString, RedBannerTeam.class);
                        if (ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null) {
                            redBannerTeams = response.getData();
                            handler.obtainMessage(GET_TEAM_SUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(REQUEST_FAILED).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        handler.obtainMessage(REQUEST_FAILED).sendToTarget();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.tvTitleRight:
                startActivity(new Intent(mContext, RedBannerSettingActivity.class).putExtra("schoolYear", schoolYear));
                break;
            default:
                break;
        }
    }
}
