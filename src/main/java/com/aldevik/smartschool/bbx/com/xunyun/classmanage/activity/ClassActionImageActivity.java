/*
 * Shows a grid of cover images and returns the chosen one to the caller. The current choice
 * arrives as a string extra under SELECATION and is parsed to an int for the adapter. Tapping a
 * cell stores that cover's icon index in the adapter and returns it, as a string under the same
 * key, with RESULT_OK.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.AcitonPicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Cover;
import com.aldevik.smartschool.view.WaveView;

/**
 * 
 * 功能说明 ：活动封面选择页面
 * 
 */
public class ClassActionImageActivity extends BaseActivity implements
		WaveView.WaveClickListener {
	/** 当前选中项 */
	public static final String SELECATION = "selection";
	/** 标题栏 */
	private WaveView backBtn;
	/** 标题栏文字 */
	private TextView titleText;
	/** 图片表格 */
	private GridView grid;
	/** 表格适配器 */
	private AcitonPicturesGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calss_action_image);
		init();
	}

	/**
	 * 
	 * 初始化组件
	 * 
	 */
	private void init() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		grid = (GridView) findViewById(R.id.gv_action_image);

		titleText.setText(getResources().getString(
				R.string.action_cover_selector_title));
		backBtn.setWaveClickListener(this);

		adapter = new AcitonPicturesGridViewAdapter(this);

		String selection = getIntent().getStringExtra(SELECATION);
		// A missing extra means no selection, -1. A non-numeric string makes parseInt throw
		// NumberFormatException.
		int select = selection == null ? -1 : Integer.parseInt(selection);
		adapter.setSelection(select);

		grid.setAdapter(adapter);
		// The transparent selector removes the press highlight, so the adapter's selection alone
		// marks the chosen cell.
		grid.setSelector(new ColorDrawable(0));
		grid.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cover cover = (Cover) adapter.getItem(position);
				if (cover != null) {
					// The value stored is the cover's icon index, not the grid position. If the
					// item is null, the earlier selection is returned unchanged.
					adapter.setSelection(cover.getIconIndex());
					adapter.notifyDataSetChanged();
				}
				Intent data = new Intent();
				data.putExtra(SELECATION, adapter.getSelection() + "");
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back finishes without calling setResult, so the caller receives RESULT_CANCELED and no
		// data.
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		}
	}
}
