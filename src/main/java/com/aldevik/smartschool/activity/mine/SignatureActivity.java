/*
 * Screen for editing the user's signature. It sets the title and registers the activity as
 * wave-click listener on the title-left and save buttons. It also shows the current character
 * count of the signature field in a counter label, updated on every text change. Clicking the
 * title-left button closes the screen.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/*
 * 设置签名
 */
public class SignatureActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {
	private Context mContext = this;

	private TextView tvTitle; // 标题文本
	private WaveView btnTitleLeft; // 标题左边按钮
	private EditText etSignature; // 签名输入框
	private TextView tvInputNum; // 输入字数
	private WaveView btnSave; // 保存按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signature);
		// Must run after setContentView, because initUi looks up its views in the inflated layout.
		initUi();
	}

	/**
	 * init UI
	 */
	public void initUi() {
		Resources res = getResources();
		// 初始化控件
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		etSignature = (EditText) findViewById(R.id.etSignature);
		tvInputNum = (TextView) findViewById(R.id.tvInputNum);
		btnSave = (WaveView) findViewById(R.id.btnSave);

		// 设置标题文本
		tvTitle.setText(res.getString(R.string.user_signature));

		// 设置按钮监听事件
		btnTitleLeft.setWaveClickListener(this);
		btnSave.setWaveClickListener(this);

		// 设置输入框的文字变化事件
		etSignature.addTextChangedListener(watcher);

	}

	/**
	 * Assigned as a field initializer, so it already exists when initUi registers it. It reads the
	 * whole field's length rather than the change range, so typing, deleting and pasting all show
	 * the new total; for example, pasting "ab" into "xyz" shows 5.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 监听输入框的文本变化
			tvInputNum.setText(etSignature.getText().length() + "");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// 所有按钮的点击事件的监听
	@Override
	public void onClick(View v) {
		// Only the title-left id is handled here; any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
