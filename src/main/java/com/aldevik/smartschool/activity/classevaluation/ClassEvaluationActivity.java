/*
 * Lets the teacher on duty score the selected class for today against bonus and deduction items.
 * It shows the day's total and the non-zero items, and lets principals and school leaders edit the
 * week's duty teachers for the class's grade. onCreate starts three independent chains of
 * requests: the term reply loads the scores, the week reply loads the duty teachers, and the
 * on-duty reply may reveal the save button. Every request goes through request, and its reply
 * arrives as a message on handler, which stores the result in the fields and starts the next step.
 * Scores and duty teachers are reloaded whenever the spinner selection changes, and again after
 * each successful save.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ClassEvaluationBatchRecordListAdapter;
import com.aldevik.smartschool.adapter.DutyAdapter;
import com.aldevik.smartschool.adapter.LookUpScoreListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.DutyTeacher;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.Basic;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 班级测评：值日教师按加分/扣分项给班级打分，并查看班级当天所得分数；校长和校领导安排本周的值日教师
 */
public class ClassEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that request posts to handler; each reply case matches one of them, and
     * REQUEST_FAILED takes the place of any of them when the server result or the connection
     * fails.
     */
    private static final int GET_TERM_SUCCESS = 0;
    private static final int GET_SCORE_SUCCESS = 1;
    private static final int REQUEST_FAILED = 2;
    private static final int SET_SCORE_SUCCESS = 3;
    private static final int GET_WEEK_SUCCESS = 4;
    private static final int GET_DUTY_SUCCESS = 5;
    private static final int ON_DUTY = 6;
    private static final int GET_ADD_SCORES_SUCCESS = 7;
    private static final int SET_DUTY_SUCCESS = 8;

    private Context mContext = this;
    private TextView tvTitle;
    private TextView tvTotalScore;
    private Spinner spTeam;
    private RadioGroup rgScoreType;
    private ListView lvScore;
    private ListView lvLookUp;
    private ClassEvaluationBatchRecordListAdapter adapter;
    private LookUpScoreListAdapter lookUpAdapter;
    private DutyAdapter dutyAdapter;
    private Week week;

    /**
     * Classes shown in the spinner, in the same order, so a spinner position indexes this list
     * directly; it is filled once in onCreate.
     */
    private ArrayList<ClassSaveModel> teams = new ArrayList<ClassSaveModel>();
    /**
     * Code of the last term the server returned; it stays empty until the term reply arrives, and
     * the spinner skips score loading while it is empty.
     */
    private String termCode = "";
    /**
     * Today's date as yyyy-MM-dd; it is the day whose scores are read and saved and the day used
     * to find the current week.
     */
    private String checkDate;
    /**
     * True while the bonus radio button is checked; it decides which of the two cached lists the
     * score adapter shows.
     */
    private boolean isBonus = true;
    /**
     * Items of the last score load, with bonus items in addScores and deduction items in
     * minusScores; each reply replaces the list, and showScores sums both.
     */
    private List<EvaluateScore> addScores = new ArrayList<EvaluateScore>();
    private List<EvaluateScore> minusScores = new ArrayList<EvaluateScore>();

    /**
     * 按项目代码取图标；没有对应图标时用默认灰色图标
     *
     * @param isSmall 是否取小图标
     */
    public static Drawable getIconByCode(Context context, String code, boolean isSmall) {
        // The drawable name is the size prefix plus the lower-cased code, so code "AB" with
        // isSmall true looks up ic_small_evaluation_ab; Locale.ROOT keeps the lower-casing
        // independent of the device language.
        String name = (isSmall ? "ic_small_evaluation_" : "ic_big_evaluation_") + code.toLowerCase(Locale.ROOT);
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and that is the case that falls
        // back to the gray default.
        if (id == 0) {
            id = isSmall ? R.drawable.ic_small_evaluation_default_gray : R.drawable.ic_big_evaluation_default_gray;
        }
        return context.getResources().getDrawable(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_evaluation);
        // Formatted only once here, so a screen left open past midnight keeps using the day it was
        // opened.
        checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.module_Class_Evaluate_Name);
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        TextView tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setText(R.string.module_Statistical_Name);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        spTeam = (Spinner) findViewById(R.id.spTeam);
        rgScoreType = (RadioGroup) findViewById(R.id.rgScoreType);
        lvScore = (ListView) findViewById(R.id.lvScore);
        lvLookUp = (ListView) findViewById(R.id.lvLookUp);
        ((Button) findViewById(R.id.btnSave)).setOnClickListener(this);
        // 只有值日教师可以打分，校长和校领导可以安排值日教师
        findViewById(R.id.btnSave).setVisibility(View.GONE);
        // The score save button stays hidden until the on-duty reply says true; the duty save
        // button and the flag given to the duty adapter depend only on whether the identity is
        // principal or school leader.
        Identity.IdentityType identity = Identity.getInstance().getIdentity();
        boolean isLeader = identity == Identity.IdentityType.PRINCIPAL || identity == Identity.IdentityType.SCHOOL_LEADER;
        findViewById(R.id.btnSaveDuty).setVisibility(isLeader ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSaveDuty).setOnClickListener(this);
        dutyAdapter = new DutyAdapter(mContext, isLeader);
        ((ListView) findViewById(R.id.lvDuty)).setAdapter(dutyAdapter);

        adapter = new ClassEvaluationBatchRecordListAdapter(mContext);
        adapter.setIsBonus(isBonus);
        lvScore.setAdapter(adapter);
        lookUpAdapter = new LookUpScoreListAdapter(mContext);
        lvLookUp.setAdapter(lookUpAdapter);

        // Teams come from the locally held class list. A null result leaves the spinner empty, and
        // then currentTeam returns null and every load and save returns early.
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
        // A selection change reloads scores and duty teachers, but each only after its first reply
        // has set termCode or week; until then the term and week replies start those loads
        // themselves.
        spTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.isEmpty(termCode)) {
                    getScores();
                }
                if (week != null) {
                    getDutyTeachers();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Switching between bonus and deduction only swaps which cached list is shown; it makes no
        // request, and the total stays as it was.
        rgScoreType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isBonus = checkedId == R.id.rbBonus;
                adapter.setIsBonus(isBonus);
                adapter.setData(isBonus ? addScores : minusScores);
            }
        });
        // The three requests run at the same time and their replies may arrive in any order; each
        // chain touches only its own fields.
        getTerm();
        getWeek();
        isOnDuty();
    }

    /**
     * Maps the spinner position to a team; it returns null when nothing is selected (position -1)
     * or the list is empty.
     */
    private ClassSaveModel currentTeam() {
        int position = spTeam.getSelectedItemPosition();
        return position >= 0 && position < teams.size() ? teams.get(position) : null;
    }

    /**
     * Any parse failure, including null, gives 0, so an id such as "12a" is sent as 0.
     */
    private int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Created with the activity on the main thread, so the messages posted from the network
     * callbacks are handled on the UI thread, where views can be changed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TERM_SUCCESS:
                    List<SchoolTerm> terms = (List<SchoolTerm>) msg.obj;
                    if (terms != null && !terms.isEmpty()) {
                        // The last term in the returned list is taken as the current one: with
                        // terms A, B and C, C's code is used.
                        termCode = terms.get(terms.size() - 1).getSchoolTermCode();
                        getScores();
                    }
                    break;
                // Scores load in two steps. The bonus list is stored here, and only then is the
                // deduction list requested, so showScores runs once both lists belong to the same
                // class and day.
                case GET_ADD_SCORES_SUCCESS:
                    ClassSaveModel team = currentTeam();
                    if (msg.obj != null && team != null) {
                        addScores = (List<EvaluateScore>) msg.obj;
                        request(URLManageUtil.getInstance().getListSubItemsUrl(), URLManageUtil.getInstance().getListSubItemsParams(termCode,
                                toInt(team.getId()), checkDate), new BasicList<EvaluateScore>(), EvaluateScore.class, GET_SCORE_SUCCESS);
                    }
                    break;
                case GET_SCORE_SUCCESS:
                    // A null data object is ignored, which keeps the previous lists on screen.
                    if (msg.obj != null) {
                        minusScores = (List<EvaluateScore>) msg.obj;
                        showScores();
                    }
                    break;
                case SET_SCORE_SUCCESS:
                    // Reloading after the save replaces both cached lists with what the server now
                    // holds, which also refreshes the total.
                    showToast(getString(R.string.check_items_commit_success));
                    getScores();
                    break;
                case GET_WEEK_SUCCESS:
                    List<Week> weeks = (List<Week>) msg.obj;
                    if (weeks != null && !weeks.isEmpty()) {
                        // The week query used today as both begin and end, so the first returned
                        // week is taken as the current one.
                        week = weeks.get(0);
                        getDutyTeachers();
                    }
                    break;
                case SET_DUTY_SUCCESS:
                    getDutyTeachers();
                    break;
                case GET_DUTY_SUCCESS:
                    // 每行五位教师，不足五位的位置留空
                    List<DutyTeacher> teachers = msg.obj == null ? new ArrayList<DutyTeacher>() : (List<DutyTeacher>) msg.obj;
                    ArrayList<ArrayList<DutyTeacher>> rows = new ArrayList<ArrayList<DutyTeacher>>();
                    // For example, seven teachers give the rows [t0..t4] and [t5, t6, null, null,
                    // null], while an empty or null list gives no rows at all.
                    for (int i = 0; i < teachers.size(); i += 5) {
                        ArrayList<DutyTeacher> row = new ArrayList<DutyTeacher>();
                        for (int j = i; j < i + 5; j++) {
                            row.add(j < teachers.size() ? teachers.get(j) : null);
                        }
                        rows.add(row);
                    }
                    dutyAdapter.setData(rows);
                    break;
                case ON_DUTY:
                    // Only an explicit TRUE shows the button; false, null or a failed request
                    // leave it hidden.
                    if (Boolean.TRUE.equals(msg.obj)) {
                        findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
                    }
                    break;
                case REQUEST_FAILED:
                    showToast(getString(R.string.prompt_request_falsed));
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 发送请求：成功时把返回的数据以 what 交给 handler，否则提示请求失败
     */
    private void request(String url, RequestParams params, final Basic<?> response, final java.lang.Class<?> type, final int what) {
        // Parses the reply into the caller's Basic object as type, then posts what on success or
        // REQUEST_FAILED otherwise. The data goes along even when it is null, so each handler case
        // checks obj itself.
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                response.fromJson(responseString, type);
                handler.obtainMessage(ServerResult.isRequestSuccess(response.getResult()) ? what : REQUEST_FAILED, response.getData())
                        .sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A connection failure sends no data, only the failure code.
                handler.obtainMessage(REQUEST_FAILED).sendToTarget();
            }
        });
    }

    /**
     * 取当前学期
     */
    private void getTerm() {
        request(URLManageUtil.getInstance().getSchoolTermListUrl(), URLManageUtil.getInstance().getSchoolTermListParams(
                User.getInstance().getUserInfo().getSchoolId()), new BasicList<SchoolTerm>(), SchoolTerm.class, GET_TERM_SUCCESS);
    }

    /**
     * 取本周
     */
    private void getWeek() {
        // Today's date is passed as both ends of the range, which asks for the week that contains
        // today.
        request(URLManageUtil.getInstance().getWeekListByTermUrl(), URLManageUtil.getInstance().getWeekListByTermParams(checkDate,
                checkDate), new BasicList<Week>(), Week.class, GET_WEEK_SUCCESS);
    }

    /**
     * 取所选班级的年级本周的值日教师
     */
    private void getDutyTeachers() {
        // Uses the grade of the selected class and the current week's begin and end dates; it is
        // called only once week has been set.
        ClassSaveModel team = currentTeam();
        if (team == null) {
            return;
        }
        request(URLManageUtil.getInstance().getDutyTeacherListUrl(), URLManageUtil.getInstance().getDutyTeacherListParams(
                User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId(), toInt(team.getGradeId()),
                week.getBeginDate(), week.getEndDate(), Identity.getInstance().getIdentity().getId()),
                new BasicList<DutyTeacher>(), DutyTeacher.class, GET_DUTY_SUCCESS);
    }

    /**
     * 保存所选班级的年级本周的值日教师
     */
    private void saveDutyTeachers() {
        ClassSaveModel team = currentTeam();
        if (team == null || week == null) {
            return;
        }
        // The duty grid goes out as JSON of the adapter's data, together with the week's period
        // code; on success the handler reloads the duty teachers, so the grid shows what was
        // saved.
        request(URLManageUtil.getInstance().setDutyTeacherUrl(), URLManageUtil.getInstance().setDutyTeacherParams(
                User.getInstance().getUserInfo().getSchoolId(), toInt(team.getGradeId()), week.getBeginDate(), week.getEndDate(),
                new Gson().toJson(dutyAdapter.getDutyData()), week.getPeriodCode()),
                new BasicObject<Object>(), Object.class, SET_DUTY_SUCCESS);
    }

    /**
     * 查询当前教师是否在值日表中
     */
    private void isOnDuty() {
        request(URLManageUtil.getInstance().isTeacherOnDutyUrl(), URLManageUtil.getInstance().isTeacherOnDutyParams(
                User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId()),
                new BasicObject<Boolean>(), Boolean.class, ON_DUTY);
    }

    /**
     * 取班级当天的加分项与扣分项得分
     */
    private void getScores() {
        ClassSaveModel team = currentTeam();
        if (team == null) {
            return;
        }
        // Step one of the score load; the GET_ADD_SCORES_SUCCESS case sends step two.
        request(URLManageUtil.getInstance().getListAddItemsUrl(), URLManageUtil.getInstance().getListAddItemsParams(termCode,
                toInt(team.getId()), checkDate), new BasicList<EvaluateScore>(), EvaluateScore.class, GET_ADD_SCORES_SUCCESS);
    }

    private void showScores() {
        // Shows the list for the current radio choice, then adds up the scores of every item in
        // both lists and collects the non-zero ones. Items scored 2, 0 and -1.5 give a total of
        // 0.5 and two rows in the look-up list.
        adapter.setData(isBonus ? addScores : minusScores);
        float total = 0;
        List<EvaluateScore> scored = new ArrayList<EvaluateScore>();
        for (List<EvaluateScore> list : new List[] {addScores, minusScores}) {
            for (EvaluateScore score : (List<EvaluateScore>) list) {
                if (score.getScore() != 0) {
                    total += score.getScore();
                    scored.add(score);
                }
            }
        }
        lookUpAdapter.setData(scored);
        tvTotalScore.setText(getString(R.string.class_evaluation_total_score, String.valueOf(total)));
    }

    /**
     * 提交当前列表（加分或扣分）的分数
     */
    private void saveScores() {
        ClassSaveModel team = currentTeam();
        // Saving needs a selected class and a known term; otherwise the click does nothing.
        if (team == null || TextUtils.isEmpty(termCode)) {
            return;
        }
        lvScore.clearFocus();
        // Only the list now shown, bonus or deduction, is sent, as JSON of the adapter's data,
        // together with the class, its grade and today's date.
        String data = new Gson().toJson(adapter.getTeamStoreDatas());
        request(URLManageUtil.getInstance().setScoreBatchUrl(), URLManageUtil.getInstance().setScoreBatchParams(
                User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId(), toInt(team.getId()),
                toInt(team.getGradeId()), checkDate, data), new BasicObject<Object>(), Object.class, SET_SCORE_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnSave:
                saveScores();
                break;
            case R.id.btnSaveDuty:
                saveDutyTeachers();
                break;
            case R.id.tvTitleRight:
                Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
                intent.putExtra(EvaluationStatisticsActivity.STATISTICS_TYPE, EvaluationStatisticsActivity.CLASS_EVALUATION);
                intent.putExtra(EvaluationStatisticsActivity.STATISTICS_TITLE, getString(R.string.module_Class_Evaluate_Name));
                ClassSaveModel team = currentTeam();
                // The class id is passed only when a class is selected; otherwise the statistics
                // screen gets no TEAM_CODE extra.
                if (team != null) {
                    intent.putExtra(EvaluationStatisticsActivity.TEAM_CODE, toInt(team.getId()));
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
