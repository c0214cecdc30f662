/*
 * Shows and submits incentive evaluation cards for one student. onCreate reads term, student,
 * date, team and a commit flag from intent extras, and runs init only when extras exist. init
 * wires the views, dialogs, a tab bar and a retry view, then getItemData fetches the categories;
 * setData turns each category into a tab, and switching tabs loads that category's items into the
 * list adapter. Pressing the present button flattens every category's items, stamps them with
 * studentId, serializes them with Gson and posts them in one request. Network outcomes are
 * reported as message codes to a Handler, which switches dialogs and views; evaluationCards is the
 * state shared by the fetch, tab switching and submission.
 */
package com.aldevik.smartschool.activity.incentiveevaluation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.commviews.HorizontalScrollTabView;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.IncentiveEvaluationItemAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationCard;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationCards;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationItem;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.IncentiveEvaluationTopBar;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 激励评价-模块、类型页
 */
public class IncentiveEvaluationTypeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 窗口上下文
     */
    private Context mContext = this;

    /**
     * Hidden in init, where ivTitleLeft is used as the back button instead.
     */
    private WaveView btnTitleLeft;

    private ImageButton ivTitleLeft;

    private TextView tvTitle;

    /**
     * Shows the selected category name followed by a fixed suffix.
     */
    private TextView tvCard;

    /**
     * Created in code and added into llTopBar rather than declared in the layout.
     */
    private IncentiveEvaluationTopBar topBar;

    private LinearLayout llTopBar;

    private ListView lvEvaluation;

    private IncentiveEvaluationItemAdapter adapter;

    private Button btnPresent;


    /**
     * termCode, studentId and checkDate are sent with both the fetch and the submit request.
     */
    private String termCode;

    private int studentId;

    private String checkDate;

    /**
     * Last successfully parsed response; it stays null until a fetch returns a success code, and
     * the tab listener and setItemData both read it.
     */
    private IncentiveEvaluationCards evaluationCards;

    private String studentName;

    private String userIcon;

    private String sex;

    /**
     * Sent only with the submit request.
     */
    private int teamId;

    /**
     * Message codes handled by handler; they must stay distinct from one another.
     */
    private final int GET_ITEM_DATA_SUCCESS = 14;

    private final int GET_ITEM_DATA_FAILED = 15;

    private final int GET_ITEM_NO_DATA = 16;

    private final int SET_ITEM_DATA_SUCCESS = 17;

    private final int SET_ITEM_DATA_FAILED = 18;

    private CommonPromptDialog successDialog;

    private CommonPromptDialog failedDialog;

    private CMProgressDialog waitingDialog;

    /**
     * Retry view inflated by initNoticeView and appended to the root layout; shown when a fetch
     * fails.
     */
    private View warmView;

    private TextView warmText;

    private WaveView reconnectBtn;

    /**
     * Defaults to false, and getBoolean also gives false when the extra is missing, so the present
     * button starts disabled unless the caller passes true.
     */
    private boolean canCommit = false;

    /**
     * Built during field initialization on the main thread, so the Handler uses the main looper
     * and handleMessage runs on the UI thread even when posted from HTTP callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("ResourceType")
        public boolean handleMessage(Message msg) {
            // SET messages carry a String in obj for the dialog and log; GET messages carry none,
            // so message is null and logging is skipped.
            String message = (String) msg.obj;
            if (message != null) {
                MyLog.i(TAG, message);
            }
            switch (msg.what) {
                // The content area is shown and the retry view hidden, so a successful retry
                // replaces the error screen.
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
                // Only the list is hidden and the no-data view shown; the content area and retry
                // view keep their current visibility.
                case GET_ITEM_NO_DATA:
                    dismissWaitingDialog();
                    lvEvaluation.setVisibility(View.GONE);
                    showQueryFailedView();
                    break;
                // The result dialog is shown before the waiting dialog is dismissed; dismissing
                // the success dialog finishes the activity.
                case SET_ITEM_DATA_SUCCESS:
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
            // Returning true marks every message as handled, so Handler.handleMessage is never
            // reached.
            return true;
        }
    });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentive_evaluation_type);
        // Without extras init is skipped, so no views are bound and no request is made.
        if (getIntent().getExtras() != null) {
            termCode = getIntent().getExtras().getString("termCode");
            studentId = getIntent().getExtras().getInt("studentId");
            checkDate = getIntent().getExtras().getString("checkDate");
            studentName = getIntent().getExtras().getString("studentName");
            userIcon = getIntent().getExtras().getString("userIcon");
            sex = getIntent().getExtras().getString("sex");
            teamId = getIntent().getExtras().getInt("teamId");
            canCommit = getIntent().getExtras().getBoolean("canCommit");
            init();
        }
    }


    /**
     * 初始化信息
     */
    public void init() {
        Resources res = getResources();

        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        lvEvaluation = (ListView) findViewById(R.id.lvEvaluation);

        btnPresent = (Button) findViewById(R.id.btnPresent);

        llTopBar = (LinearLayout) findViewById(R.id.llTopBar);

        tvCard = (TextView) findViewById(R.id.tvCard);

        tvTitle.setText(res.getString(R.string.incentive_evaluate_type));

        // The activity shows ivTitleLeft as its back button, so the WaveView back button is
        // hidden.
        btnTitleLeft.setVisibility(View.GONE);

        ivTitleLeft.setVisibility(View.VISIBLE);
        adapter = new IncentiveEvaluationItemAdapter(mContext);
        lvEvaluation.setAdapter(adapter);
        // A disabled button gets no clicks, so setItemData can only be triggered when canCommit
        // was true.
        if(canCommit){
        	btnPresent.setTextColor(res.getColor(R.color.app_color));
        	btnPresent.setEnabled(true);
        }else{
        	btnPresent.setTextColor(res.getColor(R.color.color_disable_text));
        	btnPresent.setEnabled(false);
        }
        ivTitleLeft.setOnClickListener(this);
        btnPresent.setOnClickListener(this);

        waitingDialog = new CMProgressDialog(mContext);
        // The back key can cancel the waiting dialog, but a touch outside it cannot.
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);

        // setItemData replaces this prompt before submitting, and nothing here restores it for
        // later reloads.
        waitingDialog.setPrompt("加载中...");

        // Both result dialogs are created before any request, so showDialog finds them non-null.
        initSuccessDialog();

        initFailedDialog();


        topBar = new IncentiveEvaluationTopBar(mContext);
        // Minus one is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        topBar.setLayoutParams(lp);
        llTopBar.addView(topBar);

        topBar.setTabChangeListener(new HorizontalScrollTabView.TabChangeListener() {
            @Override
            public void onTabChange(int index) {
                // The bounds check ignores indexes outside the category list and tab changes made
                // before data arrives; the tab index is used directly as the category index.
                if (evaluationCards != null && index >= 0 && index < evaluationCards.getCategoryList().size()) {
                    tvCard.setText(evaluationCards.getCategoryList().get(index).getName() + "评价卡");
                    if (adapter != null) {
                        adapter.setData(evaluationCards.getCategoryList().get(index).getItemList());
                    }
                }
            }
        });

        // Needs setContentView to have run so R.id.root exists, and must precede getItemData so
        // the failure branch of handler finds warmView.
        initNoticeView();

        getItemData();
    }

    private void initNoticeView() {
        // Inflated with no parent; its layout params come from the addView call below.
        warmView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView
                .findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView
                .findViewById(R.id.wait_warm_reconnect_btn);
        // Retry simply reruns the fetch, which shows the waiting dialog again.
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

            @Override
            public void onClick(View v) {
                getItemData();
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 makes the retry view take whatever vertical space remains in
        // root.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Maps five fixed category codes to icon drawables and returns null for any other code; a null
     * code throws NullPointerException on equals.
     */
    public static Drawable getIconByCode(Context ctx, String code) {
        Drawable drawable = null;
        Resources res = ctx.getResources();
        if (code.equals("2-02-01")) {
            drawable = res.getDrawable(R.drawable.ic_morality_development);
        } else if (code.equals("2-02-02")) {
            drawable = res.getDrawable(R.drawable.ic_studies_development);
        } else if (code.equals("2-02-03")) {
            drawable = res.getDrawable(R.drawable.ic_body_and_mind_development);
        } else if (code.equals("2-02-04")) {
            drawable = res.getDrawable(R.drawable.ic_hobby_development);
        } else if (code.equals("2-02-05")) {
            drawable = res.getDrawable(R.drawable.ic_practice_operation);
        }
        return drawable;
    }

    /**
     * 显示正在加载的提示
     */
    public void showWaitingDialog() {
        // The isShowing guards make repeated show or dismiss calls do nothing.
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * 取消正在加载的提示
     */
    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * 显示成功或失败对话框
     *
     * @param isSuccess
     */
    public void showDialog(boolean isSuccess, String description) {
        // The given description replaces the default set in the init methods; if the dialog is
        // already showing, the new text is not applied.
        if (isSuccess) {
            if (successDialog != null && !successDialog.isShowing()) {
                successDialog.setPromptDescription(description);
                successDialog.show();
            }
        } else {
            if (failedDialog != null && !failedDialog.isShowing()) {
                failedDialog.setPromptDescription(description);
                failedDialog.show();
            }
        }
    }

    /**
     * 初始化成功对话框
     */
    public void initSuccessDialog() {
        Resources res = getResources();
        successDialog = new CommonPromptDialog(mContext);
        successDialog
                .setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res
                .getString(R.string.incentive_evaluate_present_success));
        successDialog.setPromptTextColor(res
                .getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res
                .getString(R.string.class_optimization_commit_success));
        successDialog.setConfirmBtnText(res
                .getString(R.string.check_items_sure));
        successDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    /**
     * 初始化失败对话框
     */
    public void initFailedDialog() {
        Resources res = getResources();
        failedDialog = new CommonPromptDialog(mContext);
        failedDialog
                .setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res
                .getString(R.string.incentive_evaluate_present_failed));
        failedDialog.setPromptTextColor(res
                .getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res
                .getString(R.string.class_optimization_commit_failed));
        failedDialog.setConfirmBtnText(res
                .getString(R.string.check_items_sure));
        failedDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached only while btnPresent is enabled.
            case R.id.btnPresent:
                setItemData();
                break;
            case R.id.ivTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 获取item数据
     */
    public void getItemData() {
        // Every outcome of the request below sends a message whose handler case dismisses this
        // dialog.
        showWaitingDialog();
        String url = URLManageUtil.getInstance()
                .getIncentiveEvaluationListByScoreUrl();
        RequestParams params = URLManageUtil.getInstance()
                .getIncentiveEvaluationListByScoreParams(termCode, studentId, checkDate);
        HttpUtil.post(mContext, url, params,
                new AbsTextHttpListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        if (responseString != null
                                && !TextUtils.isEmpty(responseString)) {
                            BasicObject<IncentiveEvaluationCards> result = new BasicObject<IncentiveEvaluationCards>();
                            // Parses the JSON into a result code and an IncentiveEvaluationCards
                            // payload.
                            result.fromJson(responseString.toString(),
                                    IncentiveEvaluationCards.class);
                            String code = result.getResult();
                            if (ServerResult.isRequestSuccess(code)) {
                                evaluationCards = result.getData();
                                // A success code with a non-empty category list fills the tabs; a
                                // success code with no categories clears the list and shows the
                                // no-data view.
                                if (evaluationCards != null && evaluationCards.getCategoryList() != null && !evaluationCards.getCategoryList().isEmpty()) {
                                    setData(evaluationCards);
                                    handler.obtainMessage(GET_ITEM_DATA_SUCCESS).sendToTarget();
                                } else {
                                    handler.obtainMessage(GET_ITEM_NO_DATA).sendToTarget();
                                    adapter.setData(new ArrayList<IncentiveEvaluationItem>());
                                }
                            } else {
                                // A non-success code, an empty body and an HTTP failure all show
                                // the same retry view.
                                handler.obtainMessage(GET_ITEM_DATA_FAILED).sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(GET_ITEM_DATA_FAILED).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        handler.obtainMessage(GET_ITEM_DATA_FAILED).sendToTarget();
                    }
                });
    }

    /**
     * Adds one tab per category in list order, so tab index i always matches category i, which the
     * tab listener relies on. It then shows category 0 directly.
     */
    public void setData(IncentiveEvaluationCards evaluationCards) {
        if (evaluationCards != null && !evaluationCards.getCategoryList().isEmpty()) {
            for (int i = 0; i < evaluationCards.getCategoryList().size(); i++) {
                IncentiveEvaluationCard card = evaluationCards.getCategoryList().get(i);
                topBar.addItem(getIconByCode(mContext, card.getCategoryCode()), card.getName());
            }
            // finishAdd waits for the next layout pass so the new tabs are measured; the listener
            // removes itself so it runs once.
            topBar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            topBar.finishAdd();
                            topBar.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    });
            // The first category's name and items are set here directly instead of relying on the
            // tab listener.
            topBar.setSelectedIndex(0);
            tvCard.setText(evaluationCards.getCategoryList().get(0).getName() + "评价卡");
            adapter.setData(evaluationCards.getCategoryList().get(0).getItemList());
        }
    }

    /**
     * 设置item数据
     */
    public void setItemData() {
        // Without a fetched, non-empty category list, pressing present does nothing and no dialog
        // appears.
        if (adapter != null && evaluationCards != null && evaluationCards.getCategoryList() != null && !evaluationCards.getCategoryList().isEmpty()) {

            waitingDialog.setPrompt("颁发中...");
            showWaitingDialog();
            String url = URLManageUtil.getInstance()
                    .getIncentiveEvaluationBatchSetScoreUrl();
            // The school and user ids come from the logged-in User singleton.
            String schoolId = User.getInstance().getUserInfo().getSchoolId();
            int userId = User.getInstance().getUserInfo().getUserId();
            // Flattens all categories in order; for example, categories with 3 and 4 items give 7
            // items. The item objects themselves are collected, so studentId is also written into
            // evaluationCards.
            List<IncentiveEvaluationItem> items = new ArrayList<>();
            for (int i = 0; i < evaluationCards.getCategoryList().size(); i++) {
                for (int j = 0; j < evaluationCards.getCategoryList().get(i).getItemList().size(); j++) {
                    evaluationCards.getCategoryList().get(i).getItemList().get(j).setStudentId(studentId);
                }
                items.addAll(evaluationCards.getCategoryList().get(i).getItemList());
            }
            Gson gson = new Gson();
            // All items travel as a single JSON array parameter.
            String data = gson.toJson(items);
            RequestParams params = URLManageUtil.getInstance()
                    .getIncentiveEvaluationBatchSetScoreParams(
                            schoolId,
                            userId,
                            termCode,
                            teamId,
                            studentId,
                            checkDate,
                            data);
            HttpUtil.post(mContext, url, params,
                    new AbsTextHttpListener() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            // A null or empty body is reported with one fixed message, while a
                            // non-success code or an HTTP failure uses another.
                            if (responseString != null) {
                                if (!TextUtils
                                        .isEmpty(responseString)) {
                                    BasicObject<Object> result = new BasicObject<Object>();
                                    result.fromJson(responseString,
                                            Object.class);
                                    if (result != null) {
                                        String code = result.getResult();
                                        if (ServerResult.isRequestSuccess(code)) {
                                            handler.obtainMessage(
                                                    SET_ITEM_DATA_SUCCESS,
                                                    "智慧小人恭喜主人颁发成功啦~")
                                                    .sendToTarget();
                                        } else {
                                            handler.obtainMessage(
                                                    SET_ITEM_DATA_FAILED,
                                                    "请求失败").sendToTarget();
                                        }
                                    } else {
                                        handler.obtainMessage(
                                                SET_ITEM_DATA_FAILED,
                                                "服务器异常").sendToTarget();
                                    }
                                } else {
                                    handler.obtainMessage(
                                            SET_ITEM_DATA_FAILED, "服务器异常")
                                            .sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(
                                        SET_ITEM_DATA_FAILED, "服务器异常")
                                        .sendToTarget();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            handler.obtainMessage(SET_ITEM_DATA_FAILED,
                                    "请求失败").sendToTarget();
                        }
                    });
        }
    }

    /**
     * 加载失败时展示对应View
     */
    private void showQueryFailedView() {
        // Expects view_no_data in the layout; it shows the title and the no_related_data
        // description.
        View view = (View) findViewById(R.id.view_no_data);
        view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
        view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }
}
