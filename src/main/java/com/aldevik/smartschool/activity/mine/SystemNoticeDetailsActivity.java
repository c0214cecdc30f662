/*
 * Detail screen for a system notice: it sets the shared system-notice title, looks up the content
 * text view, and closes when the title-left button is clicked.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/*
 * 系统公告详情
 */
public class SystemNoticeDetailsActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {
	private Context mContext = this;

	private TextView tvTitle; // 标题文本
	private WaveView btnTitleLeft; // 标题左边按键
	private TextView tvSystemNoticeContent; // 系统公告内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_system_notice_details);
		// Views are looked up only after setContentView has inflated the layout, so this order
		// must be kept.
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
		tvSystemNoticeContent = (TextView) findViewById(R.id.tvSystemNoticeContent);

		// 设置标题文本
		tvTitle.setText(res.getString(R.string.system_notice));

		// 设置按钮监听事件
		btnTitleLeft.setWaveClickListener(this);

	}

	// 所有按钮的点击事件的监听
	@Override
	public void onClick(View v) {
		// The title-left id finishes the activity; any other id does nothing.
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
