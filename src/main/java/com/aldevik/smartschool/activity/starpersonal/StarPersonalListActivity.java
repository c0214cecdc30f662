package com.aldevik.smartschool.activity.starpersonal;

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
import com.aldevik.smartschool.adapter.StarPersonalListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalStudent;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人成绩之星：班级学生按所得评价卡排名；右上角进入每班名额设置
 */
public class StarPersonalListActivity extends BaseActivity implements View.OnClickListener {

    /** 按班级排名 */
    private static final String TYPE_TEAM = "1";
    private static final int GET_TERM_SUCCESS = 0;
    private static final int GET_STAR_SUCCESS = 1;
    private static final int REQUEST_FAILED = 2;

    private Context mContext = this;
    private Spinner spTeam;
    private StarPersonalListAdapter adapter;
    private ArrayList<ClassSaveModel> teams = new ArrayList<ClassSaveModel>();
    private List<StarPersonalStudent> students = new ArrayList<StarPersonalStudent>();
    private String termCode = "";
    private String schoolYear = "";
    private String checkDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moral_student_list);
        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.module_Personal_Star_Name);
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        TextView tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setText(R.string.moral_star_setting);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        findViewById(R.id.tvRecordCount).setVisibility(View.GONE);
        spTeam = (Spinner) findViewById(R.id.spTeam);
        ListView lvStudent = (ListView) findViewById(R.id.lvStudent);
        adapter = new StarPersonalListAdapter(mContext);
        lvStudent.setAdapter(adapter);
        ArrayList<ClassSaveModel> all = Class.getInstance(mContext).getAllTeams();
        if (all != null) {
            teams.addAll(all);
        }
        List<String> names = new ArrayList<String>();
        for (ClassSaveModel team : teams) {
            names.add(team.getName());
        }
        ArrayAdapter<String> teamAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names);
        teamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTeam.setAdapter(teamAdapter);
        spTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (termCode.length() > 0) {
                    getStars();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getTerm();
    }

    private String teamId() {
        int position = spTeam.getSelectedItemPosition();
        return position >= 0 && position < teams.size() ? teams.get(position).getId() : "";
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TERM_SUCCESS:
                    getStars();
                    break;
                case GET_STAR_SUCCESS:
                    adapter.setData(students, false);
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

    private void getStars() {
        HttpUtil.post(mContext, URLManageUtil.getInstance().getStarPersonalEvaluationListByEvaUrl(),
                URLManageUtil.getInstance().getStarPersonalEvaluationListByEvaParams(termCode, TYPE_TEAM, teamId(), checkDate, schoolYear),
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<StarPersonalStudent> response = new BasicList<StarPersonalStudent>();
                        response.fromJson(responseString, StarPersonalStudent.class);
                        if (ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null) {
                            students = response.getData();
                            handler.obtainMessage(GET_STAR_SUCCESS).sendToTarget();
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
                startActivity(new Intent(mContext, StarPersonalSettingActivity.class).putExtra("termCode", termCode));
                break;
            default:
                break;
        }
    }
}
