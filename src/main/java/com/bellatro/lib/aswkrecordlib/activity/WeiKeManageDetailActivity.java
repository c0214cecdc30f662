/*
 * Shows the details of one published item passed in as a WeikePublishedModel extra, and lets the
 * user send a review and rating to chosen students. On creation it binds the views, builds the
 * comment popup and shows a loading state, then posts relateId and publishId to the detail URL.
 * The parsed WeikePublishedDetailModel fills the header, the three done counts and a student list
 * backed by InteractionPublishedWeikeDetailAdapter. The title's right-hand button opens the popup
 * for the rows selected in the adapter, and a long press opens it for one row, prefilled with that
 * row's existing review. Sending posts the text, a whole-number rating and the IDs as a JSON
 * array, then clears the selection and reloads the details. selectUserIds is shared by the two
 * openers, the send step and the popup's dismiss listener, which resets it to null.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.InteractionPublishedWeikeDetailAdapter;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.bellatro.lib.aswkrecordlib.apijson.ServerResult;
import com.bellatro.lib.aswkrecordlib.bean.WeikePublishedDetailModel;
import com.bellatro.lib.aswkrecordlib.bean.WeikePublishedModel;
import com.bellatro.lib.aswkrecordlib.util.constants.ConstantsUrl;
import com.bellatro.lib.aswkrecordlib.view.NoScrollListView;
import com.bellatro.lib.aswkrecordlib.view.PopupDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;

/**
 * Acts as the click listener for the title bar and popup buttons, and as the click and long-click
 * listener for the student list.
 */
public class WeiKeManageDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TextView wk_tv_title;
    private TextView wk_tv_title_right;

    private View weike_published_detail_layout;
    private View handle_show_layout;
    private View ll_loading;
    private View no_data_image;

    private Context mContext;
    private Resources mResource;

    /**
     * User IDs the next comment goes to; filled from the adapter's selection or from one
     * long-pressed row, and set to null whenever the popup closes.
     */
    private List<String> selectUserIds;
    // 发送评价
    private PopupDialog sendCommentDialog;
    private EditText pop_comment_txt_edit;
    private TextView pop_left_words_txt;
    private Button pop_cancel_btn;
    private Button pop_send_btn;
    private RatingBar pop_ratingBar;

    /**
     * Read from the launching intent; supplies relateId and publishId for both requests and the
     * grade, subject and date text of the header.
     */
    private WeikePublishedModel mWeikePublishedModel;

    private TextView weike_published_detail_grade;
    private TextView weike_published_detail_subject;
    private TextView weike_published_detail_start_time;
    private TextView weike_published_detail_end_time;

    private TextView wk_published__detail_had_done;
    private TextView wk_published__detail_partly_done;
    private TextView wk_published__detail_not_done;

    private NoScrollListView weike_published_detail_student_list;
    // 数据适配器
    private InteractionPublishedWeikeDetailAdapter adapter;

    // 微课详情数据
    private WeikePublishedDetailModel weikeDetail = null;
    /**
     * One client shared by the detail load and the comment upload; it is only created when the
     * intent carried a model.
     */
    private FinalHttp fHttp = null;

    // 布局选择
    private View tv_student_handle_selectall_layout;
    private TextView tv_student_handle_checkall_txt;
    private CheckBox tv_student_handle_checkbox;
    /**
     * Message codes the handler acts on: 0 ticks the select-all box and 1 clears it, each also
     * updating the box's label.
     */
    public static final int HANLER_NOTIFY_SELECT_ALL_FLAG = 0;
    public static final int HANLER_NOTIFY_UN_SELECT_ALL_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_weike_published_detail_layout);
	// Without the extra the activity shows a toast and finishes at once, so init and the load
	// never run and no view field is bound.
	mWeikePublishedModel = (WeikePublishedModel) getIntent().getSerializableExtra("weikepublishedmodel");
	if (null == mWeikePublishedModel) {
	    Toast.makeText(this, "微课解析错误！", Toast.LENGTH_LONG).show();
	    finish();
	} else {
	    fHttp = new FinalHttp();
	    mContext = this;
	    mResource = mContext.getResources();
	    // init has to run first because it binds the views and the popup that the load callbacks
	    // switch between.
	    init();
	    loadWeikeDetial();
	}
    }

    public void init() {
	wk_tv_title = (TextView) findViewById(R.id.wk_tv_title);
	wk_tv_title_right = (TextView) findViewById(R.id.wk_tv_title_right);

	wk_tv_title.setText(getResources().getString(R.string.wk_published__detail_tag));
	wk_tv_title_right.setText(getResources().getString(R.string.wk_published__detail_one_click_comment));
	wk_tv_title_right.setVisibility(View.VISIBLE);

	weike_published_detail_layout = findViewById(R.id.weike_published_detail_layout);
	handle_show_layout = findViewById(R.id.handle_show_layout);
	ll_loading = findViewById(R.id.ll_loading);
	no_data_image = findViewById(R.id.no_data_image);

	weike_published_detail_grade = (TextView) findViewById(R.id.weike_published_detail_grade);
	weike_published_detail_subject = (TextView) findViewById(R.id.weike_published_detail_subject);
	weike_published_detail_start_time = (TextView) findViewById(R.id.weike_published_detail_start_time);
	weike_published_detail_end_time = (TextView) findViewById(R.id.weike_published_detail_end_time);

	wk_published__detail_had_done = (TextView) findViewById(R.id.wk_published__detail_had_done);
	wk_published__detail_partly_done = (TextView) findViewById(R.id.wk_published__detail_partly_done);
	wk_published__detail_not_done = (TextView) findViewById(R.id.wk_published__detail_not_done);

	weike_published_detail_student_list = (NoScrollListView) findViewById(R.id.weike_published_detail_student_list);
	weike_published_detail_student_list.setOnItemClickListener(this);
	weike_published_detail_student_list.setOnItemLongClickListener(this);

	// 底部全选
	tv_student_handle_selectall_layout = (View) findViewById(R.id.tv_student_handle_selectall_layout);
	tv_student_handle_checkall_txt = (TextView) findViewById(R.id.tv_student_handle_checkall_txt);
	tv_student_handle_checkbox = (CheckBox) findViewById(R.id.tv_student_handle_checkbox);

	// Toggles every row: the adapter gets the opposite of the box's current state, then the box
	// flips to match. An unchecked box therefore selects all rows and its label changes to the
	// unselect-all text.
	tv_student_handle_selectall_layout.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		if (adapter != null) {
		    adapter.setSelectAll(!tv_student_handle_checkbox.isChecked());
		    tv_student_handle_checkbox.setChecked(tv_student_handle_checkbox.isChecked() ? false : true);
		    if (tv_student_handle_checkbox.isChecked()) {
			tv_student_handle_checkall_txt
				.setText(mResource
					.getString(R.string.wk_published__detail_student_handle_un_selectall));
		    } else {
			tv_student_handle_checkall_txt.setText(mResource
				.getString(R.string.wk_published__detail_student_handle_selectall));
		    }
		}
	    }
	});

	// The popup's views are only reachable through initLayoutView, which stores them in the pop_
	// fields and routes send and cancel to this activity's onClick.
	sendCommentDialog = new PopupDialog(mContext, R.layout.pop_send_comment_to_student_layout,
		new PopupDialog.IPopupDialogListener() {
		    @Override
		    public void initLayoutView(View layout) {
			pop_comment_txt_edit = (EditText) layout.findViewById(R.id.pop_comment_txt_edit);
			pop_left_words_txt = (TextView) layout.findViewById(R.id.pop_left_words_txt);
			pop_ratingBar = (RatingBar) layout.findViewById(R.id.pop_ratingBar);
			pop_send_btn = (Button) layout.findViewById(R.id.pop_send_btn);
			pop_cancel_btn = (Button) layout.findViewById(R.id.pop_cancle_btn);
			pop_comment_txt_edit.addTextChangedListener(commentContentWatcher);
			// Shows how many characters remain out of 500; with 120 characters typed the label
			// gets 380.
			pop_left_words_txt.setText(String.format(
			mResource.getString(R.string.wk_published__detail_pop_left_work_tag),
			500 - pop_comment_txt_edit.getText().toString().length()));
			pop_send_btn.setOnClickListener(WeiKeManageDetailActivity.this);
			pop_cancel_btn.setOnClickListener(WeiKeManageDetailActivity.this);
		    }
		});
	// However the popup closes, this clears the recipients and restores empty text, a rating of 1
	// and the send label, undoing any prefill from a long press.
	sendCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    @Override
	    public void onDismiss(DialogInterface dialog) {
		selectUserIds = null;
		pop_comment_txt_edit.setText("");
		pop_ratingBar.setRating(1.0f);
		pop_send_btn.setText(mResource.getString(R.string.wk_send));
	    }
	});
	// The screen stays in the loading state until the detail request answers.
	setWaitingState();
    }

    private TextWatcher commentContentWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	    // Recounted after every edit from the whole text rather than the change, so deleting 5 of
	    // 120 characters moves the label from 380 to 385.
	    pop_left_words_txt.setText(String.format(
	    mResource.getString(R.string.wk_published__detail_pop_left_work_tag), 500
		    - pop_comment_txt_edit.getText().toString().length()));
	}
    };

    @SuppressWarnings("deprecation")
    private void updateViewContent() {
	// A null detail shows the empty state instead of the list.
	if (null == weikeDetail) {
	    setNoContentState();
	} else {
	    String gradeSub = mWeikePublishedModel.getRelateName();
	    if (gradeSub != null) {
		try {
		    // Keeps the text before the first '[': 'Grade 3[A]' shows 'Grade 3'. With no '['
		    // indexOf returns -1, substring throws, and the catch blanks both grade and subject;
		    // an empty micro list ends up there too through get(0).
		    weike_published_detail_grade.setText(gradeSub.substring(0, gradeSub.indexOf("[")));
		    weike_published_detail_subject.setText(mWeikePublishedModel.getRealMicroList().get(0)
			    .getSubjectName());
		} catch (Exception e) {
		    weike_published_detail_grade.setText("");
		    weike_published_detail_subject.setText("");
		}
	    }
	    // The dates come from the intent's model, while the three counts come from the fetched
	    // details.
	    weike_published_detail_start_time.setText(mWeikePublishedModel.getStartDate());
	    weike_published_detail_end_time.setText(mWeikePublishedModel.getFinishedDate());
	    wk_published__detail_had_done.setText(weikeDetail.getFinishedCount());
	    wk_published__detail_partly_done.setText(weikeDetail.getPartFinishedCount());
	    wk_published__detail_not_done.setText(weikeDetail.getUnFinishedCount());
	    // 设置数据适配器
	    adapter = new InteractionPublishedWeikeDetailAdapter(mContext, weikeDetail.getRecordList(), handler);
	    // A new adapter is built on every load, so any earlier selection is dropped; the adapter
	    // is also given handler, whose messages keep the select-all box in step.
	    weike_published_detail_student_list.setAdapter(adapter);
	    setExistContentState();
	}
    }

    /**
     * Loading state: the details are hidden and handle_show_layout is visible with ll_loading
     * shown and no_data_image hidden.
     */
    private void setWaitingState() {
	weike_published_detail_layout.setVisibility(View.GONE);
	handle_show_layout.setVisibility(View.VISIBLE);
	no_data_image.setVisibility(View.GONE);
	ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state: like loading, but no_data_image replaces ll_loading. It is used for null data,
     * a failed result code and a network failure.
     */
    private void setNoContentState() {
	weike_published_detail_layout.setVisibility(View.GONE);
	handle_show_layout.setVisibility(View.VISIBLE);
	ll_loading.setVisibility(View.GONE);
	no_data_image.setVisibility(View.VISIBLE);
    }

    /**
     * Content state: only the detail layout is visible.
     */
    private void setExistContentState() {
	weike_published_detail_layout.setVisibility(View.VISIBLE);
	handle_show_layout.setVisibility(View.GONE);
	ll_loading.setVisibility(View.GONE);
	no_data_image.setVisibility(View.GONE);
    }

    @Override
    public void isShowNodata(boolean isShow) {
    }

    /**
     * Posts relateId and publishId as a form body with a timeout of 30 * 2000 = 60000. It runs at
     * start and again after each successful comment upload.
     */
    public void loadWeikeDetial() {
	AjaxParams params = new AjaxParams();
	params.put("relateId", mWeikePublishedModel.getRelateId());
	params.put("publishId", mWeikePublishedModel.getPublishMicroLessonId());
	fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
	fHttp.configTimeout(30 * 2000);
	fHttp.post(ConstantsUrl.getInstance().getGET_HAD_PUBLISHED_WEIKE_DETAIL(), params, new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String result) {
		// A null or empty body leaves the current state as it is, which at start keeps the loading
		// view on screen.
		if (result != null && !TextUtils.isEmpty(result)) {
		    BasicObject<WeikePublishedDetailModel> parseResult = new BasicObject<WeikePublishedDetailModel>();
		    parseResult.fromJson(result.toString(), WeikePublishedDetailModel.class);
		    String code = parseResult.getResult();
		    // The result code decides the outcome: on success, null data still counts as empty and
		    // anything else fills the screen; any other code shows the empty state and a toast.
		    if (ServerResult.isRequestSuccess(code)) {
			weikeDetail = parseResult.getData();
			if (null != weikeDetail) {
			    updateViewContent();
			} else {
			    setNoContentState();
			}
		    } else {
			setNoContentState();
			Toast.makeText(WeiKeManageDetailActivity.this.mActivity, "获取微课详情失败", Toast.LENGTH_SHORT).show();
		    }
		}
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// A network or HTTP failure also ends in the empty state.
		Toast.makeText(WeiKeManageDetailActivity.this.mActivity, "获取微课详情失败!", Toast.LENGTH_SHORT).show();
		setNoContentState();
	    }
	});
    }

    @Override
    public void onClick(View v) {
	// The base class sees every click first, then this method routes the click by view id.
	super.onClick(v);
	int id = v.getId();
	if (id == R.id.wk_tv_title_right) {
	    // The popup opens only when at least one row is selected; otherwise a toast asks the user
	    // to select first.
	    if (null != adapter && !adapter.getSeletcted().isEmpty()) {
		if (null != selectUserIds && !selectUserIds.isEmpty()) {
		    selectUserIds.clear();
		}
		selectUserIds = adapter.getSeletcted();
		// The isShowing check stops a second tap from showing the popup again.
		if (!sendCommentDialog.isShowing()) {
		    sendCommentDialog.show();
		}
	    } else {
		Toast.makeText(mContext, R.string.wk_published__detail_please_select_first, Toast.LENGTH_LONG).show();
	    }
	} else if (id == R.id.pop_send_btn) {
	    // Sending reads selectUserIds, which whichever path opened the popup set beforehand.
	    uploadComment();
	} else if (id == R.id.pop_cancle_btn) {
	    if (sendCommentDialog.isShowing()) {
		sendCommentDialog.dismiss();
	    }
	} else if (id == R.id.wk_rl_titleLeft) {
	    finish();
	}
    }

    public void removeItemAndRefresh(int position) {
    }

    /**
     * Clears every row's selection and unticks the box; because the box has just been unchecked,
     * the label always ends on the select-all text.
     */
    @SuppressWarnings("deprecation")
    private void resetListViewState() {
	adapter.setSelectAll(false);
	tv_student_handle_checkbox.setChecked(false);
	if (tv_student_handle_checkbox.isChecked()) {
	    tv_student_handle_checkall_txt.setText(mResource
		    .getString(R.string.wk_published__detail_student_handle_un_selectall));
	} else {
	    tv_student_handle_checkall_txt.setText(mResource
		    .getString(R.string.wk_published__detail_student_handle_selectall));
	}
    }

    public static void showRl() {
    }

    public static void dimiRl() {
    }

    public static void setCount(int count) {
    }

    public void showComfirmDialog(String title, String message, final WeikePublishedModel model) {
	// 确认，取消dialog
	AlertDialog.Builder build = new AlertDialog.Builder(mContext);
	build.setTitle(title);
	build.setMessage(message);
	build.setPositiveButton(R.string.wk_submit, new DialogInterface.OnClickListener() {

	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	    }
	});
	build.setNegativeButton(R.string.wk_cancel, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	    }
	});
	build.show();
    }

    /**
     * Each selected ID is parsed as an int, so ['12','7'] is sent as the JSON text [12,7]; an ID
     * that is not a whole number makes parseInt throw before any request is made.
     */
    private void uploadComment() {
	JSONArray jsonArray = new JSONArray();
	for (String id : selectUserIds) {
	    jsonArray.put(Integer.parseInt(id));
	}
	String studentList = jsonArray.toString();
	AjaxParams params = new AjaxParams();
	params.put("reviews", pop_comment_txt_edit.getText().toString().trim());
	params.put("publishId", mWeikePublishedModel.getPublishMicroLessonId());
	// The rating is truncated to a whole number, so 3.5 stars is sent as '3'.
	params.put("reward", String.valueOf((int) pop_ratingBar.getRating()));
	params.put("studentList", studentList);
	fHttp.addHeader("Content-Type", "application/x-www-form-urlencoded");
	fHttp.post(ConstantsUrl.getInstance().getWEIKE_SEND_COMMENT_TO_STUDENT(), params, new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String result) {
		// Dismissing fires the dismiss listener, which nulls selectUserIds and resets the popup;
		// the IDs were already copied into the JSON array above.
		if (sendCommentDialog.isShowing()) {
		    sendCommentDialog.dismiss();
		}
		if (result != null && !TextUtils.isEmpty(result)) {
		    BasicObject<String> re = new BasicObject<String>();
		    re.fromJson(result, String.class);
		    String code = re.getResult();
		    if (ServerResult.isRequestSuccess(code)) {
			// On success the selection is cleared and the details are reloaded so the list picks
			// up the new review; a failure code only shows a toast.
			Toast.makeText(mContext, "发送评语完成!", Toast.LENGTH_LONG).show();
			// 重置数据
			resetListViewState();
			// 重新刷新数据
			loadWeikeDetial();
		    } else {
			Toast.makeText(mContext, "发送评语失败!", Toast.LENGTH_LONG).show();
		    }
		}
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// A failed request still closes the popup, so the dismiss listener discards the typed
		// text.
		if (sendCommentDialog.isShowing()) {
		    sendCommentDialog.dismiss();
		}
		Toast.makeText(WeiKeManageDetailActivity.this.mActivity, "发送评语失败!", Toast.LENGTH_SHORT).show();
	    }
	});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (null != adapter) {
	    // The list position indexes the record list directly, and the tap toggles that row in the
	    // adapter by its user ID.
	    adapter.onItemClick(weikeDetail.getRecordList().get(position).getUserId());
	}
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	// A long press while the popup is closed targets only that row's user; the event is always
	// consumed by returning true.
	if (!sendCommentDialog.isShowing()) {
	    WeikePublishedDetailModel.WeikeRecordListModel model = weikeDetail.getRecordList().get(position);
	    selectUserIds = new ArrayList<String>();
	    selectUserIds.add(model.getUserId());
	    // A row that already has a review prefills its text and rating and relabels the button as
	    // edit; the reward string must parse as a float, so '4' gives 4 stars.
	    if (null != model && model.getReviews() != null && !TextUtils.isEmpty(model.getReviews())) {
		pop_comment_txt_edit.setText(model.getReviews());
		pop_ratingBar.setRating(Float.parseFloat(model.getReward()));
		pop_send_btn.setText(mResource.getString(R.string.wk_edit));
	    }
	    sendCommentDialog.show();
	}
	return true;
    }

    // 处理消息
    Handler handler = new Handler(new Handler.Callback() {
	// Because each case sets the box just before testing it, case 0 always shows the unselect-all
	// label and case 1 the select-all label. Any other code is ignored but still reported as
	// handled.
	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
	    switch (msg.what) {
	    case HANLER_NOTIFY_SELECT_ALL_FLAG:
		tv_student_handle_checkbox.setChecked(true);
		if (tv_student_handle_checkbox.isChecked()) {
		    tv_student_handle_checkall_txt.setText(mResource
			    .getString(R.string.wk_published__detail_student_handle_un_selectall));
		} else {
		    tv_student_handle_checkall_txt.setText(mResource
			    .getString(R.string.wk_published__detail_student_handle_selectall));
		}
		break;
	    case HANLER_NOTIFY_UN_SELECT_ALL_FLAG:
		tv_student_handle_checkbox.setChecked(false);
		if (tv_student_handle_checkbox.isChecked()) {
		    tv_student_handle_checkall_txt.setText(mResource
			    .getString(R.string.wk_published__detail_student_handle_un_selectall));
		} else {
		    tv_student_handle_checkall_txt.setText(mResource
			    .getString(R.string.wk_published__detail_student_handle_selectall));
		}
		break;
	    }
	    return true;
	}
    });
}
