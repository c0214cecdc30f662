/*
 * Lists the selected class's students for today in the incentive-evaluation module and shows how
 * many evaluation cards the class has received that day. load fetches the student list, and once
 * it arrives onReply asks for the day's cards and shows their count. Tapping a student opens
 * IncentiveEvaluationTypeActivity for that student. The count is reloaded each time that screen
 * returns.
 */
package com.aldevik.smartschool.activity.incentiveevaluation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.activity.classevaluation.MoralListActivity;
import com.aldevik.smartschool.adapter.IncentiveEvaluationStudentListAdapter;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationStudent;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励评定：班级学生列表，点学生给其评价卡
 */
public class IncentiveEvaluationStudentListActivity extends MoralListActivity {

    /**
     * A request code for startActivityForResult. It shares the value 1 with GET_STUDENT_SUCCESS
     * without conflict, because one is matched in onActivityResult and the other in onReply.
     */
    private static final int REQUEST_INCENTIVE_CARD = 1;
    private static final int GET_STUDENT_SUCCESS = 1;
    private static final int GET_RECORD_SUCCESS = 2;

    private IncentiveEvaluationStudentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner lists classes, not grades; init also starts the term request.
        init(R.string.module_Incentive_Evaluate_Name, false);
        showTitleRight(R.string.module_Statistical_Name);
        adapter = new IncentiveEvaluationStudentListAdapter(mContext);
        lvStudent.setAdapter(adapter);
        lvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras carry the term, today's date, the student's details and the class id,
                // and allow the type screen to commit.
                IncentiveEvaluationStudent student = (IncentiveEvaluationStudent) adapter.getItem(position);
                Intent intent = new Intent(mContext, IncentiveEvaluationTypeActivity.class);
                intent.putExtra("termCode", termCode);
                intent.putExtra("studentId", student.getStudentId());
                intent.putExtra("checkDate", checkDate);
                intent.putExtra("studentName", student.getStudentName());
                intent.putExtra("userIcon", student.getUserIcon());
                intent.putExtra("sex", student.getSex());
                intent.putExtra("teamId", teamId());
                intent.putExtra("canCommit", true);
                startActivityForResult(intent, REQUEST_INCENTIVE_CARD);
            }
        });
    }

    @Override
    protected void load() {
        request(URLManageUtil.getInstance().getIncentiveEvaluationStudentListUrl(),
                URLManageUtil.getInstance().getIncentiveEvaluationStudentListParams(schoolYear, termCode, teamId(), checkDate),
                new BasicList<IncentiveEvaluationStudent>(), IncentiveEvaluationStudent.class, GET_STUDENT_SUCCESS);
    }

    @Override
    protected void onReply(Message msg) {
        if (msg.what == GET_STUDENT_SUCCESS) {
            // The list is copied into the adapter, and then the count of cards given today is
            // reloaded.
            adapter.setData(new ArrayList<IncentiveEvaluationStudent>((List<IncentiveEvaluationStudent>) msg.obj));
            getRecords();
        } else if (msg.what == GET_RECORD_SUCCESS) {
            // The number shown is the size of the returned list.
            tvRecordCount.setText(getString(R.string.moral_card_count, ((List<?>) msg.obj).size()));
        }
    }

    /**
     * 取班级当天发出的评价卡张数
     */
    private void getRecords() {
        // Filters by school year, term, class and today's date.
        request(URLManageUtil.getInstance().getIncentiveEvaluationListByTeamUrl(),
                URLManageUtil.getInstance().getIncentiveEvaluationListByTeamParams(schoolYear, termCode, teamId(), checkDate),
                new BasicList<Object>(), Object.class, GET_RECORD_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count is reloaded whenever the card screen returns, whatever its result code or
        // data, even after the user backs out.
        if (requestCode == REQUEST_INCENTIVE_CARD) {
            getRecords();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the back icon, so it must still be called.
        super.onClick(v);
        if (v.getId() == R.id.tvTitleRight) {
            openStatistics(EvaluationStatisticsActivity.INCENTIVE_EVALUATION, R.string.module_Incentive_Evaluate_Name);
        }
    }
}
