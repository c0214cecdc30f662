/*
 * Loads each grade's flag criterion for the user's school and the schoolYear extra, lets the user
 * edit the rows in a list, and posts the whole list back as JSON. The network callbacks only store
 * data and post a message code to handler. The handler applies the list, shows toasts or closes
 * the screen, so all UI work happens in one place. The radio group switches the adapter between
 * setting by score and not by score; saving sends whatever the adapter holds at that moment.
 */
package com.aldevik.smartschool.activity.redbanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.RedBannerSettingListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.redbanner.GradeWithEvaLine;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.google.gson.Gson;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 红旗标准设置：各年级按分数或按名额设定红旗线（extra "schoolYear"）
 */
public class RedBannerSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes the callbacks post to handler; each response ends in exactly one of them.
     */
    private static final int GET_DATA_SUCCESS = 0;
    private static final int SET_DATA_SUCCESS = 1;
    private static final int REQUEST_FAILED = 2;

    /**
     * The activity itself, used as the context for requests, the adapter and toasts.
     */
    private Context mContext = this;
    private RedBannerSettingListAdapter adapter;
    /**
     * Replaced as a whole on a successful load, before GET_DATA_SUCCESS is posted, so the handler
     * applies the new list.
     */
    private ArrayList<GradeWithEvaLine> gradeWithEvaLines = new ArrayList<GradeWithEvaLine>();
    private String schoolYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_banner_setting);
        schoolYear = getIntent().getStringExtra("schoolYear");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.moral_red_banner_setting);
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        adapter = new RedBannerSettingListAdapter(mContext);
        ((ListView) findViewById(R.id.lvSetting)).setAdapter(adapter);
        ((RadioGroup) findViewById(R.id.rgScoreType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rbBonus selects setting by score; any other checked button sets it to false.
                adapter.setSetByScore(checkedId == R.id.rbBonus);
            }
        });
        getData();
    }

    /**
     * Created on the main thread, so messages from the callbacks are handled there. Success on
     * save closes the screen, while failures only show a toast so the user can retry.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    adapter.setData(gradeWithEvaLines);
                    break;
                case SET_DATA_SUCCESS:
                    Toast.makeText(mContext, R.string.check_items_commit_success, Toast.LENGTH_SHORT).show();
                    finish();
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

    private void getData() {
        HttpUtil.post(mContext, URLManageUtil.getInstance().getRedBannerScoreUrl(),
                URLManageUtil.getInstance().getRedBannerScoreParams(User.getInstance().getUserInfo().getSchoolId(), schoolYear),
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicList<GradeWithEvaLine> response = new BasicList<GradeWithEvaLine>();
                        response.fromJson(responseString, GradeWithEvaLine.class);
                        // Needs both a success code and non-null data; an empty list still counts
                        // as success and shows an empty list.
                        if (ServerResult.isRequestSuccess(response.getResult()) && response.getData() != null) {
                            gradeWithEvaLines = new ArrayList<GradeWithEvaLine>(response.getData());
                            handler.obtainMessage(GET_DATA_SUCCESS).sendToTarget();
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

    private void setData() {
        // Serialises the adapter's current rows, including the user's edits, with Gson and sends
        // them as the criterion parameter.
        String criterion = new Gson().toJson(adapter.getData());
        HttpUtil.post(mContext, URLManageUtil.getInstance().setCriterionUrl(),
                URLManageUtil.getInstance().setCriterionParams(User.getInstance().getUserInfo().getSchoolId(), schoolYear, criterion),
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BasicObject<Object> response = new BasicObject<Object>();
                        response.fromJson(responseString, Object.class);
                        // Any result other than success maps to REQUEST_FAILED, which leaves the
                        // screen open.
                        handler.obtainMessage(ServerResult.isRequestSuccess(response.getResult()) ? SET_DATA_SUCCESS : REQUEST_FAILED)
                                .sendToTarget();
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
            case R.id.btnSave:
                setData();
                break;
            default:
                break;
        }
    }
}
