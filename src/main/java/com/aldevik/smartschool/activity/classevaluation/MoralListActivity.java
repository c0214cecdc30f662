/*
 * Shared base for the moral-evaluation list screens. It builds the common layout, fills a spinner
 * with classes or grades, fetches the current school year and term, and then calls the subclass's
 * load. A subclass calls init from its onCreate, implements load to start its requests through
 * request, and handles the replies in onReply. handler deals with the term reply and with failures
 * itself and passes every other message code to onReply, so subclass codes must differ from -1 and
 * -2. Once the term is known, each spinner selection calls load again.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.content.Context;
import android.content.Intent;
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
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.Basic;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 德育评价的列表页（班级优化、激励评定、成绩之星、红旗公示）：标题栏、班级或年级选择、当前学年学期。
 * 取得学期后和换选班级时子类加载列表
 */
public abstract class MoralListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Negative so that they cannot clash with the codes subclasses pass to request; handler
     * catches these two and forwards every other code to onReply.
     */
    private static final int GET_TERM_SUCCESS = -1;
    private static final int REQUEST_FAILED = -2;

    protected Context mContext = this;
    protected Spinner spTeam;
    protected TextView tvRecordCount;
    protected ListView lvStudent;
    protected ArrayList<ClassSaveModel> teams = new ArrayList<ClassSaveModel>();
    /**
     * Both stay empty until the term reply sets them. The base calls load only after that, so
     * subclasses can rely on termCode and schoolYear inside load.
     */
    protected String termCode = "";
    protected String schoolYear = "";
    protected String checkDate;

    /**
     * 按标题建好页面，按班级（byGrade 时按年级）选择，然后取学期
     */
    protected void init(int title, boolean byGrade) {
        // Must run from the subclass's onCreate before the protected view fields are used, since
        // they stay null until the layout is set here.
        setContentView(R.layout.activity_moral_student_list);
        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        tvRecordCount = (TextView) findViewById(R.id.tvRecordCount);
        spTeam = (Spinner) findViewById(R.id.spTeam);
        lvStudent = (ListView) findViewById(R.id.lvStudent);
        // With byGrade the spinner lists grades by grade name, otherwise classes by class name; a
        // null list leaves the spinner empty.
        ArrayList<ClassSaveModel> all = byGrade ? Class.getInstance(mContext).getGrades() : Class.getInstance(mContext).getAllTeams();
        if (all != null) {
            teams.addAll(all);
        }
        List<String> names = new ArrayList<String>();
        for (ClassSaveModel team : teams) {
            names.add(byGrade ? team.getGradeName() : team.getName());
        }
        ArrayAdapter<String> teamAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names);
        teamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTeam.setAdapter(teamAdapter);
        spTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the reload until the term is known; the term reply then triggers the first
                // load.
                if (termCode.length() > 0) {
                    load();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getTerm();
    }

    /** 右上角的文字按钮 */
    protected void showTitleRight(int text) {
        TextView tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setText(text);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
    }

    /** 所选的班级（或年级） */
    protected ClassSaveModel selected() {
        // Returns null when nothing is selected or the list is empty.
        int position = spTeam.getSelectedItemPosition();
        return position >= 0 && position < teams.size() ? teams.get(position) : null;
    }

    /** 所选班级的 id */
    protected int teamId() {
        // Gives 0 when nothing is selected or when the id is not a whole number.
        return selected() == null ? 0 : toInt(selected().getId());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null, "" and "x1" all
     * give 0.
     */
    protected static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 打开统计页 */
    protected void openStatistics(int type, int title) {
        Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
        intent.putExtra(EvaluationStatisticsActivity.STATISTICS_TYPE, type);
        intent.putExtra(EvaluationStatisticsActivity.STATISTICS_TITLE, getString(title));
        // The team id is always added, as 0 when nothing is selected.
        intent.putExtra(EvaluationStatisticsActivity.TEAM_CODE, teamId());
        startActivity(intent);
    }

    /** 取得学期后、换选班级时加载列表 */
    protected abstract void load();

    /** 请求成功：what 为 request 时给的值，obj 为返回的数据 */
    protected abstract void onReply(Message msg);

    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The term reply only calls load, because getTerm has already stored the term and year
            // before posting it.
            if (msg.what == GET_TERM_SUCCESS) {
                load();
            } else if (msg.what == REQUEST_FAILED) {
                Toast.makeText(mContext, R.string.prompt_request_falsed, Toast.LENGTH_SHORT).show();
            } else {
                onReply(msg);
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
                        // The same reply body is parsed twice, once as terms and once as school
                        // years, and the last entry of each is taken as current. Both fields are
                        // set before the message is posted, so load sees them together.
                        BasicList<SchoolTerm> terms = new BasicList<SchoolTerm>();
                        terms.fromJson(responseString, SchoolTerm.class);
                        BasicList<SchoolYear> years = new BasicList<SchoolYear>();
                        years.fromJson(responseString, SchoolYear.class);
                        // A server error or an empty term list is reported as a request failure,
                        // and in that case load is never called.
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
     * 发送请求：成功且有数据时把数据以 what 交给 onReply，否则提示请求失败
     */
    protected void request(String url, RequestParams params, final Basic<?> response, final java.lang.Class<?> type, final int what) {
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                response.fromJson(responseString, type);
                // A reply with no data counts as a failure even when the server result is success,
                // so onReply never gets a null obj.
                boolean success = ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null;
                handler.obtainMessage(success ? what : REQUEST_FAILED, response.getData()).sendToTarget();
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
        if (v.getId() == R.id.ivTitleLeft) {
            finish();
        }
    }
}
