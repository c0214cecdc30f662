package com.aldevik.smartschool.activity.classoptimization;

import android.app.Activity;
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
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.adapter.ClassOptimizationStudentListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 班级优化大师：班级学生列表，点学生记录其不良行为
 */
public class ClassOptimizationStudentListActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_BAD_BEHAVIOR = 1;
    private static final int GET_TERM_SUCCESS = 0;
    private static final int GET_STUDENT_SUCCESS = 1;
    private static final int GET_RECORD_SUCCESS = 2;
    private static final int REQUEST_FAILED = 3;
    /** 按天记录 */
    private static final String CHECK_RANGE = "1";

    private Context mContext = this;
    private Spinner spTeam;
    private TextView tvRecordCount;
    private ClassOptimizationStudentListAdapter adapter;
    private ArrayList<ClassSaveModel> teams = new ArrayList<ClassSaveModel>();
    private ArrayList<ClassOptimizationStudent> students = new ArrayList<ClassOptimizationStudent>();
    private String termCode = "";
    private String schoolYear = "";
    private String checkDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moral_student_list);
        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.module_Class_Optimize_Name);
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        TextView tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setText(R.string.module_Statistical_Name);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        tvRecordCount = (TextView) findViewById(R.id.tvRecordCount);
        spTeam = (Spinner) findViewById(R.id.spTeam);
        ListView lvStudent = (ListView) findViewById(R.id.lvStudent);
        adapter = new ClassOptimizationStudentListAdapter(mContext);
        lvStudent.setAdapter(adapter);
        lvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassOptimizationStudent student = (ClassOptimizationStudent) adapter.getItem(position);
                Intent intent = new Intent(mContext, ClassBadBehaviorActivity.class);
                intent.putExtra("termCode", termCode);
                intent.putExtra("studentId", student.getStudentId());
                intent.putExtra("checkDate", checkDate);
                intent.putExtra("checkRange", CHECK_RANGE);
                intent.putExtra("studentName", student.getStudentName());
                intent.putExtra("userIcon", student.getUserIcon());
                intent.putExtra("sex", student.getSex());
                intent.putExtra("teamId", teamId());
                intent.putExtra("canCommit", true);
                startActivityForResult(intent, REQUEST_BAD_BEHAVIOR);
            }
        });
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
                    getStudents();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getTerm();
    }

    private int teamId() {
        int position = spTeam.getSelectedItemPosition();
        if (position < 0 || position >= teams.size()) {
            return 0;
        }
        try {
            return Integer.parseInt(teams.get(position).getId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TERM_SUCCESS:
                    getStudents();
                    break;
                case GET_STUDENT_SUCCESS:
                    adapter.setData(students);
                    getRecords();
                    break;
                case GET_RECORD_SUCCESS:
                    tvRecordCount.setText(getString(R.string.moral_record_count, msg.arg1));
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

    private void getStudents() {
        HttpUtil.post(mContext, URLManageUtil.getInstance().getClassOptimizationStudentListUrl(),
                URLManageUtil.getInstance().getClassOptimizationStudentParams(schoolYear, termCode, teamId(), checkDate, CHECK_RANGE),
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<ClassOptimizationStudent> response = new BasicList<ClassOptimizationStudent>();
                        response.fromJson(responseString, ClassOptimizationStudent.class);
                        if (ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null) {
                            students = new ArrayList<ClassOptimizationStudent>(response.getData());
                            handler.obtainMessage(GET_STUDENT_SUCCESS).sendToTarget();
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
     * 取班级当天记下的不良行为条数
     */
    private void getRecords() {
        HttpUtil.post(mContext, URLManageUtil.getInstance().getClassOptimizationListByTeamUrl(),
                URLManageUtil.getInstance().getClassOptimizationListByTeamParams(termCode, teamId(), checkDate, checkDate),
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<Object> response = new BasicList<Object>();
                        response.fromJson(responseString, Object.class);
                        if (ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null) {
                            handler.obtainMessage(GET_RECORD_SUCCESS, response.getData().size(), 0).sendToTarget();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BAD_BEHAVIOR && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("isNeedRefresh", false)) {
            getRecords();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.tvTitleRight:
                Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
                intent.putExtra(EvaluationStatisticsActivity.STATISTICS_TYPE, EvaluationStatisticsActivity.CLASS_OPTIMIZATION);
                intent.putExtra(EvaluationStatisticsActivity.STATISTICS_TITLE, getString(R.string.module_Class_Optimize_Name));
                intent.putExtra(EvaluationStatisticsActivity.TEAM_CODE, teamId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
