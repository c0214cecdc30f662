/*
 * Lists the selected class's students for today in the class-optimization module and shows how
 * many bad-behaviour records the class has for the day. load fetches the student list, and once it
 * arrives onReply asks for the day's records and shows their count. Tapping a student opens
 * ClassBadBehaviorActivity for that student. When that screen returns OK and asks for a refresh,
 * the count is reloaded.
 */
package com.aldevik.smartschool.activity.classoptimization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.activity.classevaluation.MoralListActivity;
import com.aldevik.smartschool.adapter.ClassOptimizationStudentListAdapter;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级优化大师：班级学生列表，点学生记录其不良行为
 */
public class ClassOptimizationStudentListActivity extends MoralListActivity {

    /**
     * A request code for startActivityForResult. It shares the value 1 with GET_STUDENT_SUCCESS
     * without conflict, because one is matched in onActivityResult and the other in onReply.
     */
    private static final int REQUEST_BAD_BEHAVIOR = 1;
    /**
     * Positive message codes, kept apart from the base class's -1 and -2.
     */
    private static final int GET_STUDENT_SUCCESS = 1;
    private static final int GET_RECORD_SUCCESS = 2;
    /** 按天记录 */
    private static final String CHECK_RANGE = "1";

    private ClassOptimizationStudentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false makes the spinner list classes, not grades; init also starts the term request.
        init(R.string.module_Class_Optimize_Name, false);
        showTitleRight(R.string.module_Statistical_Name);
        adapter = new ClassOptimizationStudentListAdapter(mContext);
        lvStudent.setAdapter(adapter);
        lvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras carry the term, today's date, the daily range, the student's details
                // and the class id, and allow the next screen to commit.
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
    }

    @Override
    protected void load() {
        request(URLManageUtil.getInstance().getClassOptimizationStudentListUrl(),
                URLManageUtil.getInstance().getClassOptimizationStudentParams(schoolYear, termCode, teamId(), checkDate, CHECK_RANGE),
                new BasicList<ClassOptimizationStudent>(), ClassOptimizationStudent.class, GET_STUDENT_SUCCESS);
    }

    @Override
    protected void onReply(Message msg) {
        if (msg.what == GET_STUDENT_SUCCESS) {
            // The reply list is copied before it goes to the adapter, and every student reload is
            // followed by a fresh record count.
            adapter.setData(new ArrayList<ClassOptimizationStudent>((List<ClassOptimizationStudent>) msg.obj));
            getRecords();
        } else if (msg.what == GET_RECORD_SUCCESS) {
            // The count is the size of the returned list, so a reply with three records shows 3.
            tvRecordCount.setText(getString(R.string.moral_record_count, ((List<?>) msg.obj).size()));
        }
    }

    /**
     * 取班级当天记下的不良行为条数
     */
    private void getRecords() {
        // Today's date is both the start and the end of the range, so only today's records are
        // counted.
        request(URLManageUtil.getInstance().getClassOptimizationListByTeamUrl(),
                URLManageUtil.getInstance().getClassOptimizationListByTeamParams(termCode, teamId(), checkDate, checkDate),
                new BasicList<Object>(), Object.class, GET_RECORD_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count is reloaded only when the behaviour screen returns OK with isNeedRefresh set
        // to true.
        if (requestCode == REQUEST_BAD_BEHAVIOR && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("isNeedRefresh", false)) {
            getRecords();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the back icon, so it must still be called.
        super.onClick(v);
        if (v.getId() == R.id.tvTitleRight) {
            openStatistics(EvaluationStatisticsActivity.CLASS_OPTIMIZATION, R.string.module_Class_Optimize_Name);
        }
    }
}
