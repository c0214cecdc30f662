/*
 * Shows one class trend passed in as a Serializable extra: poster name, time, text, poster avatar
 * and one full-width image per attached file. The edit button appears only for the poster or the
 * head teacher and opens EditTrendActivity with the same trend and the team id. When that edit
 * succeeds this screen passes RESULT_OK on and closes, so the caller reloads its list instead of
 * this screen redrawing itself.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;

/**
 * 班级动态详情: poster, time, text and photos; the poster (or the head teacher) can edit it, and an edit
 * returns RESULT_OK so the list reloads.
 */
public class ClassTrendDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ClassTrendData trend;
	/**
	 * Only forwarded to EditTrendActivity; nothing on this screen displays it.
	 */
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_trend_details_layout);
		trend = (ClassTrendData) getIntent().getSerializableExtra(EditTrendActivity.TREND_TAG);
		teamId = getIntent().getStringExtra(ClassTrendActivity.TEAM_TAG);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_class_trend_tag);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		// The title bar is wired before this check; with no trend extra the screen closes at once
		// and none of the views below are filled.
		if (trend == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.trend_poster_text)).setText(trend.getPosterName());
		((TextView) findViewById(R.id.trend_time_text)).setText(trend.getPostTime());
		((TextView) findViewById(R.id.trend_content_text)).setText(trend.getContent());
		ImageLoaderUtil loader = ImageLoaderUtil.getInstance(this);
		loader.ImageLoader(trend.getPosterIcon(), (ImageView) findViewById(R.id.trend_poster_icon), 90,
				R.drawable.head_image_default);
		LinearLayout images = (LinearLayout) findViewById(R.id.trend_images);
		// Each file gets its own ImageView; full width with adjustViewBounds lets the image scale
		// to the width and take a matching height.
		if (trend.getFiles() != null) {
			for (CommonFileModel f : trend.getFiles()) {
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				images.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				loader.ImageLoader(f.getFileUrl(), iv, 0, R.drawable.head_image_default);
			}
		}
		// The null check covers a missing user info; then only the head teacher sees the edit
		// button.
		boolean mine = User.getInstance().getUserInfo() != null
				&& User.getInstance().getUserInfo().getUserId() == trend.getPosterId();
		ImageButton edit = (ImageButton) findViewById(R.id.ivTitleRight);
		if (mine || Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			edit.setVisibility(View.VISIBLE);
			edit.setImageResource(R.drawable.selector_small_add);
			edit.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.ivTitleRight:
			// The trend carries its id, which puts the editor into update mode rather than create.
			startActivityForResult(new Intent(this, EditTrendActivity.class).putExtra(EditTrendActivity.TREND_TAG, trend)
					.putExtra(ClassTrendActivity.TEAM_TAG, teamId), ClassTrendActivity.TAG_INT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes instead of refreshing, since the trend held here is the copy from before the
		// edit.
		if (requestCode == ClassTrendActivity.TAG_INT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
