/*
 * Lets a teacher pick negative class-optimization behaviours for one student and submit them.
 * onCreate reads the term, student, date range, team and canCommit flag from the intent extras.
 * Only when extras exist does it call init, which wires the views and dialogs and immediately
 * fetches the item list. Both network calls go through HttpUtil and report back only by sending
 * message codes to handler, which switches the waiting dialog, content, retry panel and result
 * dialogs. A successful submit sets isNeedRefresh, and dismissing the success dialog returns that
 * flag to the caller as a RESULT_OK extra before finishing.
 */
package com.aldevik.smartschool.activity.classoptimization;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ClassOptimizationBadBehaviorAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationItem;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ClassBadBehaviorActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;

    private WaveView btnTitleLeft;
    private ImageButton ivTitleLeft;
    private TextView tvTitle;

    private ImageView ivStudentHead;
    private TextView tvStudentName;
    /**
     * Latest item list from the server; getItemList replaces this reference with the parsed
     * response data and hands it to the adapter.
     */
    private ArrayList<ClassOptimizationItem> optimizationItems = new ArrayList<>();
    private ListView lvBehavior;

    private Button btnCommit;

    /**
     * Owns the displayed items and the user's choices; getChosenItems feeds both the commit check
     * in onClick and the payload sent by setBehavior.
     */
    private ClassOptimizationBadBehaviorAdapter adapter;

    private CommonPromptDialog successDialog;
    private CommonPromptDialog failedDialog;
    /**
     * Shared by loading and submitting; setBehavior switches its prompt to the submitting text.
     */
    private CMProgressDialog waitingDialog;

    private TextView warmText;
    private WaveView reconnectBtn;
    /**
     * Retry panel inflated in initNoticeView and shown when the list request fails; its button
     * re-runs the same request.
     */
    private View warmView;


    /** 班级优化条目*/
    private String termCode;
    /**
     * These request values come from the intent and are reused unchanged by every list reload and
     * by the submit.
     */
    private int studentId;
    private String checkDate;
    private String checkRange;

    /** 学生基础数据*/
    private String studentName;
    private String userIcon;
    private String sex;


    /** 操作用户 班级id*/
    private int teamId;


    /**
     * Message codes passed from the HTTP callbacks to handler; they only need to differ from each
     * other.
     */
    private final int GET_ITEM_DATA_SUCCESS = 0x0e;
    private final int GET_ITEM_DATA_FAILED = 0x0f;
    private final int GET_ITEM_NO_DATA = 0x10;
    private final int SET_ITEM_DATA_SUCCESS = 0x11;
    private final int SET_ITEM_DATA_FAILED = 0x12;


    /**
     * Set from the intent; when false the commit button is disabled and greyed, so setBehavior
     * cannot be reached through it.
     */
    private boolean canCommit = false;
    /**
     * Becomes true only after a successful submit and is returned to the caller when the success
     * dialog closes.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bad_behavior);
        // Without extras init is never called, so the views stay unbound and no request is made.
        if (getIntent().getExtras() != null) {
            termCode = getIntent().getExtras().getString("termCode");
            studentId = getIntent().getExtras().getInt("studentId");
            checkDate = getIntent().getExtras().getString("checkDate");
            checkRange = getIntent().getExtras().getString("checkRange");
            studentName = getIntent().getExtras().getString("studentName");
            userIcon = getIntent().getExtras().getString("userIcon");
            sex = getIntent().getExtras().getString("sex");
            teamId = getIntent().getExtras().getInt("teamId");
            canCommit = getIntent().getExtras().getBoolean("canCommit");
            init();
        }
    }

    public void init() {
        final Resources res = getResources();
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivStudentHead = (ImageView) findViewById(R.id.ivStudentHead);
        tvStudentName = (TextView) findViewById(R.id.tvStudentName);
        lvBehavior = (ListView) findViewById(R.id.lvBehavior);
        btnCommit = (Button) findViewById(R.id.btnCommit);

        tvTitle.setText(res.getString(R.string.class_optimization_bad_behavior));
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        adapter = new ClassOptimizationBadBehaviorAdapter(mContext);
        lvBehavior.setAdapter(adapter);

        // A sex value of "1" picks the boy placeholder image; any other value, including null,
        // picks the girl one.
        ImageLoaderUtil.getInstance(mContext).ImageLoader(userIcon, ivStudentHead, 150,
                "1".equals(sex) ? R.drawable.ic_big_boy_class_optimization : R.drawable.ic_big_girl_class_optimization);
        tvStudentName.setText(studentName);

        if (canCommit) {
            btnCommit.setTextColor(res.getColor(R.color.app_color));
            btnCommit.setEnabled(true);
        } else {
            btnCommit.setTextColor(res.getColor(R.color.color_disable_text));
            btnCommit.setEnabled(false);
        }
        ivTitleLeft.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        // Can be cancelled with back but not by touching outside it.
        waitingDialog = new CMProgressDialog(mContext);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setPrompt("加载中...");

        initSuccessDialog();
        initFailedDialog();

        // The retry panel must exist before getItemList runs, because a failure message makes
        // handler show warmView and set warmText.
        initNoticeView();

        getItemList(termCode, studentId, checkDate, checkRange);
    }

    /**
     * 初始化界面信息提示栏
     */
    private void initNoticeView() {
        // Inflated without a parent, so the params given to addView decide its size: MATCH_PARENT
        // wide, 0 high with weight 1, filling the remaining height of the root LinearLayout.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View view) {
                getItemList(termCode, studentId, checkDate, checkRange);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }


    /**
     * 显示等待提示框
     */
    public void showWaitingDialog() {
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * 关闭等待提示框
     */
    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }



    /**
     * Created with the activity, so it runs on the main thread, and every view change caused by a
     * network result passes through here. msg.obj carries the submit result text, which is logged
     * when present.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            String message = (String) msg.obj;
            if (message != null) {
                MyLog.i(TAG, message);
            }
            switch (msg.what) {
                // A non-empty list shows the content and hides the retry panel, which also undoes
                // an earlier failure after a retry.
                case GET_ITEM_DATA_SUCCESS:
                    dismissWaitingDialog();
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    break;
                case GET_ITEM_DATA_FAILED:
                    dismissWaitingDialog();
                    findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    break;
                // A successful but empty list hides only the list and shows the shared no-data
                // view; the retry panel is not shown in this case.
                case GET_ITEM_NO_DATA:
                    dismissWaitingDialog();
                    lvBehavior.setVisibility(View.GONE);
                    showQueryFailedView();
                    break;
                case SET_ITEM_DATA_SUCCESS:
                    isNeedRefresh = true;
                    showDialog(true, message);
                    dismissWaitingDialog();
                    break;
                case SET_ITEM_DATA_FAILED:
                    showDialog(false, message);
                    dismissWaitingDialog();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 显示提示窗口
     *
     * @param isSuccess   判断是否提交成功
     * @param description 提交结果的描述信息
     */
    public void showDialog(boolean isSuccess, String description) {
        // If the matching dialog is already visible nothing happens, so repeated results don't
        // stack dialogs.
        if (isSuccess) {
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.show();
            }
        } else {
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.show();
            }
        }
    }

    /**
     * 初始化提交成功提示对话框
     */
    public void initSuccessDialog() {
        Resources res = getResources();
        successDialog = new CommonPromptDialog(mContext);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
        // Whenever the success dialog is dismissed the screen ends and passes isNeedRefresh back.
        // The failed dialog's listener does nothing, so the user stays and can submit again.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent data = new Intent();
                data.putExtra("isNeedRefresh", isNeedRefresh);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 初始化提交失败提示对话框
     */
    public void initFailedDialog() {
        Resources res = getResources();
        failedDialog = new CommonPromptDialog(mContext);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
        failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submitting needs at least one chosen item; with none the tap is ignored without any
            // feedback.
            case R.id.btnCommit:
                if (adapter != null) {
                    List<ClassOptimizationItem> items = adapter.getChosenItems();
                    if (items != null && items.size() > 0) {
                        setBehavior();
                    }
                }
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 获取班级优化条目,根据学生的分数和日期范围
     *
     * @param checkDate  评价日期
     */
    public void getItemList(String termCode, int studentId, String checkDate, String checkRange) {

        showWaitingDialog();

        // The server filters the items by the term, student, check date and check range that
        // URLManageUtil packs into the request parameters.
        String url = URLManageUtil.getInstance().getClassOptimizationListByScoreUrl();
        RequestParams params = URLManageUtil.getInstance().getClassOptimizationListByScoreParams(
                termCode, studentId, checkDate, checkRange);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // An empty body counts as a failure just like a transport error, and leads to the
                // retry panel.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<ClassOptimizationItem> response = new BasicList<>();
                    response.fromJson(responseString.toString(),
                            ClassOptimizationItem.class);
                    String result = response.getResult();
                    // A success result with an empty data list is reported as no data rather than
                    // as a failure.
                    if (ServerResult.isRequestSuccess(result)) {
                        optimizationItems.clear();
                        optimizationItems = (ArrayList<ClassOptimizationItem>) response.getData();
                        adapter.setData(optimizationItems);
                        if (!optimizationItems.isEmpty()) {
                            handler.obtainMessage(GET_ITEM_DATA_SUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(GET_ITEM_NO_DATA).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(GET_ITEM_DATA_FAILED).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(GET_ITEM_DATA_FAILED).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(GET_ITEM_DATA_FAILED).sendToTarget();
            }
        });
    }

    /**
     * 设置学生班级优化行为
     */
    public void setBehavior() {
        if (adapter != null) {
            waitingDialog.setPrompt("提交中...");
            showWaitingDialog();

            String url = URLManageUtil.getInstance().getClassOptimizationBatchSetScoreUrl();
            String schoolId = User.getInstance().getUserInfo().getSchoolId();
            int userId = User.getInstance().getUserInfo().getUserId();
            // The chosen items are sent as one JSON array string in the data parameter, together
            // with the logged-in user's school and id and the intent values.
            List<ClassOptimizationItem> items = adapter.getChosenItems();
            Gson gson = new Gson();
            String data = gson.toJson(items);
            RequestParams params = URLManageUtil.getInstance().getClassOptimizationBatchSetScoreParams(
                    schoolId, userId, termCode, teamId, studentId, checkDate, checkRange, data);

            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    // An empty body and any non-success result both end in SET_ITEM_DATA_FAILED;
                    // the only difference is the logged text.
                    if (responseString != null && !TextUtils.isEmpty(responseString)) {
                        BasicObject<Object> response = new BasicObject<>();
                        response.fromJson(responseString, Object.class);
                        if (response != null) {
                            String result = response.getResult();
                            if (ServerResult.isRequestSuccess(result)) {
                                handler.obtainMessage(SET_ITEM_DATA_SUCCESS, "提交成功~").sendToTarget();
                            } else {
                                handler.obtainMessage(SET_ITEM_DATA_FAILED, "请求失败").sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(SET_ITEM_DATA_FAILED, "服务器异常").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(SET_ITEM_DATA_FAILED, "服务器异常").sendToTarget();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Transport failures show the same failed dialog, and the screen stays open so
                    // the user can submit again.
                    handler.obtainMessage(SET_ITEM_DATA_FAILED, "请求失败").sendToTarget();
                }
            });
        }
    }

    /**
     * 展示没有数据下的所有空白数据
     */
    private void showQueryFailedView() {
        // The no-data view is part of the activity layout; its title and description are forced
        // visible, with the description set to the no-related-data text.
        View v = findViewById(R.id.view_no_data);
        v.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
        v.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
        v.setVisibility(View.VISIBLE);
    }
}
