/*
 * Shows a notice's detail screen with a back icon and a grid of the images passed in the ImageArr
 * extra.
 */
package com.aldevik.smartschool.activity.document;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.DocumentListViewItemAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 公文详情（公文原型页面：显示列表项带来的图片）
 */
public class DocumentDetailsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_details);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		((WaveView) findViewById(R.id.btnTitleLeft)).setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		// The back icon takes the place of the default left title button and closes the screen.
		ivTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.notice_details);
		String[] imageArr = getIntent().getStringArrayExtra("ImageArr");
		GridView gvImage = (GridView) findViewById(R.id.gv_ImageGrid);
		// A missing or empty array hides the grid instead of giving it an adapter.
		if (imageArr != null && imageArr.length > 0) {
			gvImage.setAdapter(new DocumentListViewItemAdapter(this, imageArr));
		} else {
			gvImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleLeft) {
			finish();
		}
	}
}
