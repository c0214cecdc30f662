/*
 * Shows a contact-details page whose state is driven by one server request for student members.
 * init builds a blocking progress dialog and two overlay views, one for request failure with a
 * reconnect button and one for empty data, and onCreate then starts the request. A response with a
 * success result code hides both overlays. An empty body, a parse exception or any other code
 * shows the empty-data view. An HTTP failure shows the failure view, whose reconnect button
 * repeats the request.
 */
package com.aldevik.smartschool.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.bellatro.lib.aswkrecordlib.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ContactDetailsActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	private LayoutInflater inflater;

	// 正在加载菊花框
	private CMProgressDialog cmpDialog;

	/**
	 * Both overlays start hidden and are switched only by getContactDetails' callbacks, which
	 * leave at most one of them visible.
	 */
	private View warmView, nullDataView;// 无网络，无数据view

	private TextView warmText;

	private WaveView reconnectBtn;// 重连按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_details);
		init();
		getContactDetails();
		//初始化 获取 用户 联系人 详细 信息
	}

	public void init(){
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.sub_page_title_textview)).setText(R.string.contact_details);
		
		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		// 重连接按钮
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		// Reconnect reruns the whole request, which shows the progress dialog again.
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {
				getContactDetails();
			}
		});
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Zero height with weight 1 makes whichever overlay is visible fill the root's remaining
		// height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1f;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
		nullDataView = inflater.inflate(R.layout.fragment_wait_null_layout, null);
		nullDataView.setVisibility(View.GONE);
		root.addView(nullDataView, params);

		((WaveView) findViewById(R.id.sub_page_title_back_btn)).setWaveClickListener(this);

	}
	private void initView(){
		SpannableString ss1 = new SpannableString("黎明");
		SpannableString ss2 = new SpannableString("guofucheng");

	}
	private void getContactDetails(){
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getStudentMemberUrl();
		// The member request is built with an empty string argument.
		RequestParams params = URLManageUtil.getInstance().getStudentMemberParams("");

		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// Stays false unless the result code is a success; the finally block checks it, so
				// an empty body, an exception while parsing or a failed code all end in the
				// empty-data view.
				boolean isSuccess = false;
				try {
					if (!TextUtils.isEmpty(response)) {
						BasicList<MemberStudent> object = new BasicList<MemberStudent>();
						object.fromJson(response, MemberStudent.class);

						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							initView();
							warmView.setVisibility(View.GONE);
							nullDataView.setVisibility(View.GONE);

							isSuccess = true;

						}
					}
				} catch (Exception e) {
				} finally {
					// 如果未取得数据,显示空数据提示
					if (!isSuccess) {
						nullDataView.setVisibility(View.VISIBLE);
						warmView.setVisibility(View.GONE);
					}
					// Placed in finally so the dialog closes on every onSuccess outcome.
					if (cmpDialog != null && cmpDialog.isShowing())
						cmpDialog.dismiss();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// An HTTP failure shows the retry view with the request-failed text instead of the
				// empty-data view.
				nullDataView.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				
				warmText.setText(getString(R.string.prompt_request_falsed));
				
				if (cmpDialog != null && cmpDialog.isShowing())
					cmpDialog.dismiss();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_page_title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
