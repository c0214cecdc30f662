/*
 * Shows one praise entry: the first praised student's name and icon, the text, the time and the
 * medal. The entry comes as a serializable extra; without it the screen closes. Only a head
 * teacher sees the edit button. It passes the entry, the team id and the first student to
 * PraiseColumPublishActivity, sets NEED_REFRESH as this screen's result and closes.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;

/**
 * 表扬详情: the praised student, the medal and the words; the head teacher edits it in
 * PraiseColumPublishActivity, after which the list is told to reload (NEED_REFRESH).
 */
public class PraiseColumnDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both arrays are indexed by medalId minus 1, so medal "3" maps to index 2, the third name and
	 * icon.
	 */
	private static final int[] MEDAL_NAMES = {R.string.praise_colum_metal_de, R.string.praise_colum_metal_zhi,
			R.string.praise_colum_metal_mei, R.string.praise_colum_metal_ti, R.string.praise_colum_metal_lao};
	private static final int[] MEDAL_ICONS = {R.drawable.ic_de, R.drawable.ic_zhi, R.drawable.ic_mei, R.drawable.ic_ti,
			R.drawable.ic_lao};

	private PraiseColumData praise;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_details_layout);
		praise = (PraiseColumData) getIntent().getSerializableExtra("praise_model");
		teamId = getIntent().getStringExtra("team_id");
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.main_menu_praise_column_tag);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
		ImageButton ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		// The title bar is set up first, but everything below reads praise, so a missing extra
		// ends the screen here.
		if (praise == null) {
			finish();
			return;
		}
		// Only the first student is shown; with none, the fallback name and the default head image
		// are used.
		StudentInfoModel student = praise.getStudents() != null && !praise.getStudents().isEmpty()
				? praise.getStudents().get(0) : null;
		((TextView) findViewById(R.id.praise_client_name)).setText(student != null ? student.getName()
				: getString(R.string.unknow_name));
		ImageLoaderUtil.getInstance(this).ImageLoader(student != null ? student.getUserIcon() : null,
				(ImageView) findViewById(R.id.praise_client_icon), 90, R.drawable.head_image_default);
		((TextView) findViewById(R.id.praise_content_text)).setText(praise.getContent());
		((TextView) findViewById(R.id.praise_time_text)).setText(praise.getPostTime());
		try {
			// "0" gives index -1 and "6" gives 5, both out of range; a null or non-numeric id
			// fails in parseInt. Every case lands in the catch below.
			int medal = Integer.parseInt(praise.getMedalId()) - 1;
			((TextView) findViewById(R.id.praise_medal_text)).setText(MEDAL_NAMES[medal]);
			((ImageView) findViewById(R.id.praise_medal_icon)).setImageResource(MEDAL_ICONS[medal]);
		} catch (RuntimeException e) {
			// Only the icon is hidden; the medal text keeps its layout value.
			findViewById(R.id.praise_medal_icon).setVisibility(View.GONE);
		}
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			ImageButton edit = (ImageButton) findViewById(R.id.ivTitleRight);
			edit.setVisibility(View.VISIBLE);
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
			Intent intent = new Intent(this, PraiseColumPublishActivity.class)
					.putExtra(PraiseColumPublishActivity.PRAISE_ENTITY_TAG, praise)
					.putExtra(PraiseColumPublishActivity.TEAM_TAG, teamId);
			// The first student goes along as "entity", the same extra PraiseSelectStudentActivity
			// uses to pass a student.
			if (praise.getStudents() != null && !praise.getStudents().isEmpty()) {
				intent.putExtra("entity", praise.getStudents().get(0));
			}
			// The result is set before finish so the list that started this screen reloads. The
			// publish screen itself is started as a plain activity.
			setResult(PraiseColumActivity.NEED_REFRESH);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
