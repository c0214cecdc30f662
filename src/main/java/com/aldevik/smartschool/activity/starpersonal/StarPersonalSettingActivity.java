/*
 * Loads each grade's red-flower count for one term from the server, lists them, and posts the
 * edited counts back. onCreate reads the term code from the intent, then init wires the views, two
 * result dialogs and a retry view before calling getData. getData fills the counts list, which
 * both the adapter and the save path use. Pressing save copies the school-wide field into every
 * entry, and setData sends the whole list as JSON. Dismissing the success dialog closes the
 * screen; the failure dialog closes it only when isNeedFinish was set by an empty reply.
 */
package com.aldevik.smartschool.activity.starpersonal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.StarPersonalSettingAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.bellatro.lib.aswkrecordlib.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.starpersonal.StarPersonalCount;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.NoScrollListView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 校园之星红花标准设置
 * 
 */
public class StarPersonalSettingActivity extends BaseActivity implements View.OnClickListener {
	/** 上下文 */
	private Context mContext = StarPersonalSettingActivity.this;
	/** 带有水波效果的返回按钮 */
	private WaveView btnTitleLeft;
	/** 普通的返回按钮 */
	private ImageButton ivTitleLeft;
	/** 标题 */
	private TextView tvTitle;
	/** 自定义的ListView */
	private NoScrollListView lvSetting;
	/** 保存按钮 */
	private Button btnSave;
	/** 滚动 view */
	private ScrollView scrollView;
	/** 全校大红花数量 */
	private EditText etSchoolStar;
	/** 需要提交的学期代码 */
	private String termCode;
	/** 展示年级的adapter */
	private StarPersonalSettingAdapter adapter;
	/** 各年级红花数量集合 */
	private ArrayList<StarPersonalCount> counts;
	/** 保存成功 提示框 */
	private CommonPromptDialog successDialog;
	/** 保存失败 提示框 */
	private CommonPromptDialog failedDialog;
	/** 提交的进度框 */
	private CMProgressDialog waitingDialog;
	/** 是否需要关闭此界面 */
	private boolean isNeedFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_personal_setting);
		if (getIntent().getExtras() != null) {
			// termCode stays null when the intent has no extras, and it is passed unchanged into
			// the query parameters.
			termCode = getIntent().getExtras().getString("termCode");
		}
		init();
	}

	/** 初始化 */
	public void init() {
		Resources res = getResources();
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvSetting = (NoScrollListView) findViewById(R.id.lvSetting);
		btnSave = (Button) findViewById(R.id.btnSave);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		etSchoolStar = (EditText) findViewById(R.id.etSchoolStar);

		tvTitle.setText(res.getString(R.string.redbanner_setting));

		// Only the plain image button is shown, and only it gets the back-click listener below.
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		// The adapter stays empty until getData succeeds and hands it the server list.
		adapter = new StarPersonalSettingAdapter(mContext);
		lvSetting.setAdapter(adapter);

		ivTitleLeft.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// 失去焦点且为空时默认填 1
		etSchoolStar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cast holds because this listener is attached only to etSchoolStar.
				EditText editText = (EditText) v;
				String e = editText.getText().toString();
				if (!hasFocus && e.length() == 0) {
					editText.setText("1");
				}
			}

		});

		etSchoolStar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// etString keeps the text from before any delete. When a lone "0" is removed, s
				// becomes empty but etString is still "0", so temp ends as 0 and no trimming
				// follows.
				String etString = s.toString();
				if (etString.length() == 1) {
					if (etString.equals("0")) {
						s.delete(0, 1);
					}
				}
				int temp = 0;
				if (etString.length() > 0) {
					temp = Integer.valueOf(etString);
				}
				// 超过 20 时删掉最后一位
				if (temp > 20) {
					// The delete re-enters this watcher with the shorter text. A pasted "250"
					// becomes "25" and then "2", and typing "21" leaves "2". Values up to 20 pass
					// unchanged.
					if (etString.length() == 2) {
						s.delete(1, 2);
						etString = s.toString();
					} else if (etString.length() == 3) {
						s.delete(2, 3);
						etString = s.toString();
					}
				}
				if (etString.length() > 0) {
					Integer.valueOf(etString);
				}

			}// afterTextChanged
		});

		// 创建 等待进度框
		waitingDialog = new CMProgressDialog(mContext);
		// The back key can cancel the progress dialog, but touching outside it cannot.
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setPrompt("加载中...");

		initSuccessDialog();
		initFailedDialog();

		// The dialogs and retry view are created before getData, because its callbacks use
		// waitingDialog, warmView and warmText.
		initNoticeView();
		// 查询数据
		getData();
	}

	/** 父容器 */
	private View warmView;
	/** 提示文本 */
	private TextView warmText;
	/** 重新连接按钮 */
	private WaveView reconnectBtn;

	/** 初始化提示View */
	private void initNoticeView() {
		// Inflated without a parent; its layout params are given when it is added to the root
		// below.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			@Override
			public void onClick(View view) {
				// Retry runs the same query again with the same schoolId and termCode.
				getData();
			}
		});
		warmView.setVisibility(View.GONE);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Zero size with weight 1 lets the retry view take the root layout's remaining space.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);

	}

	/** 自定义的监听器，如果ACT监听多个点击要区分ID来分别写功能 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivTitleLeft:// 返回ACT
			finish();
			break;
		case R.id.btnSave:// 保存按钮的点击
			// Clearing focus first lets the focus listener turn a blank field into "1" before the
			// value is read.
			etSchoolStar.clearFocus();
			int totalCount = 0;// 用于保存自定义的全校大红花数量
			// Empty text gives a total of 0; otherwise the digits are parsed as the school-wide
			// count.
			if (etSchoolStar.getText().toString().length() == 0) {
				totalCount = 0;
			} else {
				totalCount = Integer.valueOf(etSchoolStar.getText().toString());
			}

			// Nothing is saved while counts is null (no load has succeeded) or empty. Otherwise
			// every grade entry gets the same school total: entering 5 sets schoolCount to 5 on
			// each row before the list is sent.
			if (counts != null && counts.size() > 0) {
				for (int i = 0; i < counts.size(); i++) {
					counts.get(i).setSchoolCount(totalCount);
				}
				counts.get(0).getGradeCount();
				setData();// 设置后台数据
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 显示成功和失败的状态提示框
	 * 
	 * @param state
	 *            状态
	 * @param requestDescription
	 *            请求的描述
	 */
	public void showDialog(boolean state, String requestDescription) {
		// Each dialog is shown only if it is not already on screen. The passed text replaces the
		// default description set when the dialog was built.
		if (state) {
			if (successDialog != null && !successDialog.isShowing()) {
				successDialog.setPromptDescription(requestDescription);
				successDialog.show();
			}
		} else {
			if (failedDialog != null && !failedDialog.isShowing()) {
				failedDialog.setPromptDescription(requestDescription);
				failedDialog.show();
			}
		}
	}

	/**
	 * 初始化请求成功的提示框
	 */
	public void initSuccessDialog() {
		Resources res = getResources();
		// 初始化一个提示框，用来展示保存成功提示
		successDialog = new CommonPromptDialog(mContext);
		successDialog.setPromptImage(R.drawable.img_smiling_boy_head); // 提示为成功
		successDialog.setPromptText(res.getString(R.string.star_personal_save_success));
		successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
		successDialog.setPromptDescription(res.getString(R.string.star_personal_description_save_success));
		successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
		// Dismissing the success prompt always closes this screen.
		successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * 初始化请求失败的提示框
	 */
	public void initFailedDialog() {
		Resources res = getResources();
		// 初始化一个提示框，用来展示保存失败提示
		failedDialog = new CommonPromptDialog(mContext);
		failedDialog.setPromptImage(R.drawable.img_crying_boy_head); // 提示为失败
		failedDialog.setPromptText(res.getString(R.string.star_personal_save_failed));
		failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
		failedDialog.setPromptDescription(res.getString(R.string.star_personal_description_save_failed));
		failedDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
		failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 如果在退出当前ACT的情况下为true
				if (isNeedFinish) {
					// The flag is reset before finishing, so a later failure does not close the
					// screen by itself.
					isNeedFinish = false;
					finish();
				}
			}
		});
	}

	/** 初始化数据 **/
	public void getData() {
		// 展示 进度加载框
		waitingDialog.setPrompt("加载中...");
		// The same progress dialog is reused for loading and saving; only its prompt text changes.
		waitingDialog.show();
		// 获取api
		String url = URLManageUtil.getInstance().getStarPersonalListByCountUrl();
		// 获取schoolid
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		// 请求参数列表
		RequestParams params = URLManageUtil.getInstance().getStarPersonalListByCountParams(schoolId, termCode);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A null or empty body is treated like a failed request and shows the retry view.
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicList<StarPersonalCount> obj = new BasicList<StarPersonalCount>();
					obj.fromJson(responseString, StarPersonalCount.class);
					if (ServerResult.isRequestSuccess(obj.getResult())) { // 得到了服务器返回的数据
						// The parsed list replaces counts. This is the list the save button later
						// edits and sends.
						counts = (ArrayList<StarPersonalCount>) obj.getData();
						adapter.setData(counts);
						// 设置年级展示
						if (counts.size() <= 0) {
							// An empty list hides the grade list and shows the no-data view. The
							// content area is still made visible below.
							scrollView.setVisibility(View.GONE);
							showQueryFailedView();
						} else {
							// The school-wide field is prefilled from the first entry. Setting it
							// runs the text watcher, so a stored value above 20 is trimmed on
							// screen.
							etSchoolStar.setText(counts.get(0).getSchoolCount() + "");
							scrollView.setVisibility(View.VISIBLE);
							findViewById(R.id.view_no_data).setVisibility(View.GONE);
						}
						findViewById(R.id.content).setVisibility(View.VISIBLE);
						warmView.setVisibility(View.GONE);
					} else {
						// A reply whose result code is not a success hides the content and offers
						// a retry.
						findViewById(R.id.content).setVisibility(View.GONE);
						warmText.setText(getString(R.string.prompt_request_falsed));
						warmView.setVisibility(View.VISIBLE);
					}
				} else {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					warmView.setVisibility(View.VISIBLE);
				}
				// The progress dialog is dismissed on every success-callback path, including the
				// error branches above.
				waitingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A transport failure shows the same retry view as a bad reply.
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				waitingDialog.dismiss();
			}
		});// POST
	}

	/** 显示请求没有数据的View */
	private void showQueryFailedView() {
		// The no-data view is part of the activity layout. Its title and description are made
		// visible together with the view itself.
		View view = findViewById(R.id.view_no_data);
		view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
		view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);

	}

	/**
	 * Posts the whole counts list as one JSON string, together with the schoolId. It reports the
	 * outcome through showDialog and never reloads the list.
	 */
	public void setData() {
		// 展示 进度加载框
		waitingDialog.setPrompt("保存中...");
		waitingDialog.show();
		String url = URLManageUtil.getInstance().getStarPersonalBatchSetCountUrl();
		Gson gson = new Gson();
		String datas = gson.toJson(counts);
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		// 请求参数列表
		RequestParams params = URLManageUtil.getInstance().getStarPersonalBatchSetCountParams(datas, schoolId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The base listener's handling runs before this response is parsed.
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> result = new BasicObject<>();
					result.fromJson(responseString, Object.class);
					if (result != null) {
						String resultCode = result.getResult();
						// 判断服务器返回内容是否正确
						if (com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult.isRequestSuccess(resultCode)) {
							waitingDialog.dismiss();
							showDialog(true, "保存成功~");
						} else {
							waitingDialog.dismiss();
							// A non-success code leaves isNeedFinish unset, so the screen stays
							// open for further edits after the prompt.
							showDialog(false, "请求失败，请返回检查");
						}
					} else {
						waitingDialog.dismiss();
						// This path also sets isNeedFinish, so dismissing the failure prompt
						// closes the screen.
						isNeedFinish = true;
						showDialog(false, "服务器异常，请稍后再试");
					}
				} else {
					waitingDialog.dismiss();
					// An empty reply sets isNeedFinish, so dismissing the failure prompt closes
					// the screen.
					isNeedFinish = true;
					showDialog(false, "服务器异常，请稍后再试");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A network failure shows the failure prompt but keeps the screen open, so the
				// user can save again.
				waitingDialog.dismiss();
				showDialog(false, "请求失败，请返回检查");
			}
		});
	}

}
