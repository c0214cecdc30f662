/*
 * Acts as a relay with no layout of its own: it launches the picker once and finishes as soon as
 * any result comes back.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 选择白板背景(或插入的图片)：用图片选择页选一张图，再把路径交回已打开的录制页
 * (RecordActivity.onNewIntent 读取 "fileUrl"、"isBackGround"、"isInsertImage")。
 */
public class SelectMoreImageActivity extends BaseActivity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so an activity recreated after a configuration change does not
		// open a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, SelectMoreImageOptimizeActivity.class);
			intent.setType("image/png,image/jpg,image/jpeg,image/bmp");
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
			Intent intent = new Intent(this, RecordActivity.class);
			// CLEAR_TOP with SINGLE_TOP returns to the existing RecordActivity instead of stacking
			// a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("fileUrl", data.getStringExtra(SelectMoreImageOptimizeActivity.DATA_TAG));
			// The two flags are copied from the intent that started this activity and default to
			// false when absent.
			intent.putExtra("isBackGround", getIntent().getBooleanExtra("isBackGround", false));
			intent.putExtra("isInsertImage", getIntent().getBooleanExtra("isInsertImage", false));
			startActivity(intent);
		}
		// Runs for every result, so a cancelled pick returns to the previous screen without
		// starting RecordActivity.
		finish();
	}
}
