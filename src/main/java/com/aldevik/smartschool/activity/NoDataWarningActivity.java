/*
 * Shown in place of a feature that has no data. It reads a feature code from the intent, sets the
 * screen title from that code and opens a warning dialog at once. Confirming the dialog, or
 * tapping the left title button, finishes the activity.
 */
package com.aldevik.smartschool.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.aldevik.smartschool.view.WaveView;

/**
 * No data warning activity.
 */
public class NoDataWarningActivity extends BaseActivity implements NoDataWarningDialog.ConfirmListener, WaveView.WaveClickListener {
	
	/**
	 * Intent extra key for the integer feature code that selects the title.
	 */
	public static final String CODE = "code";
	private Context mContext = NoDataWarningActivity.this;
	private NoDataWarningDialog dialog;
	private WaveView backBtn;
	private WaveView selectorBtn;
	private TextView titleText;
	private TextView selectorText;
	/**
	 * Stays 0 when the intent has no extras at all, and becomes -1 when extras exist without CODE.
	 * A value of 0 still reaches setTitle but matches no case.
	 */
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_data_warning);

		if (getIntent().getExtras() != null) {
			code = getIntent().getIntExtra(CODE, -1);
		}
		init();
	}
	
	public void init() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		selectorText = (TextView) findViewById(R.id.selector_txt);
		selectorBtn = (WaveView) findViewById(R.id.selector_btn);
		
		selectorText.setText(getResources().getString(R.string.no_data));
		dialog = new NoDataWarningDialog(mContext);
		dialog.setCancelable(true);
		dialog.setConfirmListener(this);
		dialog.setMessage(getResources().getString(R.string.warning_no_class_data));
		backBtn.setWaveClickListener(this);
		selectorBtn.setWaveClickListener(this);
		
		// With -1 the title view keeps whatever text its layout gives it.
		if (code != -1) {
			setTitle(code);
		}
		// The dialog opens during onCreate, before the user interacts with the screen.
		dialog.show();
	}
	
	@Override
	public void onEnsure() {
		// Reuses the back-button path: backBtn's id is btnTitleLeft, so confirming finishes the
		// activity.
		onClick(backBtn);
	}

	@Override
	public void onClick(View v) {
		// Only btnTitleLeft is handled here. Taps on selectorBtn reach this method but change
		// nothing.
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			this.finish();
			break;
		}
	}
	
	/**
	 * Set title.
	 * 设置页面标题
	 * @param code
	 */
	@Override
	public void setTitle(int code) {
		Resources res = getResources();
		switch (code) {
		case 121:
			titleText.setText(res.getString(R.string.school_home_notice_title));
			break;
		case 122:
			titleText.setText(res.getString(R.string.school_home_homework_title));
			break;
		case 123:
			titleText.setText(res.getString(R.string.main_menu_praise_column_tag));
			break;
		case 126:
			titleText.setText(res.getString(R.string.main_menu_class_activity_tag));
			break;
		case 127:
			titleText.setText(res.getString(R.string.main_menu_class_honor_tag));
			break;
		case 130:
			if (Identity.IdentityType.PARENT == Identity.getInstance().getIdentity()) {
				titleText.setText(res.getString(R.string.archive_detail));
			} else {
				titleText.setText(res.getString(R.string.archive_manager));
			}
			break;
		case 133:
			titleText.setText(res.getString(R.string.seat_chart_title));
			break;
		case 134:
			titleText.setText(res.getString(R.string.main_menu_screen_pwd_tag));
			break;
		case 135:
			titleText.setText(res.getString(R.string.course_table_title));
			break;
		case 129:
			titleText.setText(res.getString(R.string.class_declaration_title));
			break;
		case 132:
			titleText.setText(res.getString(R.string.class_member_title));
			break;
		case 411:
			titleText.setText(res.getString(R.string.main_menu_class_trend_tag));
			break;
		case 125:
			titleText.setText(res.getString(R.string.duty_title));
			break;
		}
	}

}
