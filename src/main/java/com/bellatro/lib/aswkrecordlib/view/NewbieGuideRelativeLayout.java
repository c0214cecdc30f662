/*
 * Builds one page of the first-run guide, showing the picture at index position in pics. Pages
 * before the last show a skip link that closes the hosting activity. The last page shows a start
 * button that opens the recording screen with a fade and then closes the guide. The context must
 * be an Activity, because both clicks cast it to one.
 */
package com.bellatro.lib.aswkrecordlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.activity.RecordActivity;

public class NewbieGuideRelativeLayout extends RelativeLayout implements View.OnClickListener {
	/**
	 * 欢迎界面背景集合
	 */
	public static final int[] pics = { R.drawable.icon_newbie_guide_page1, R.drawable.icon_newbie_guide_page2, R.drawable.icon_newbie_guide_page3 };
	private RelativeLayout rl_bg;
	private TextView tv_skip;
	private TextView tv_start_record;

	private int position;
	private Context context;

	/**
	 * position must lie between 0 and pics.length - 1, since init uses it to index pics.
	 */
	public NewbieGuideRelativeLayout(Context context, int position) {
		super(context);
		this.position = position;
		this.context = context;
		init();
	}

	/**
	 * This constructor does not call init, so it adds no page content.
	 */
	public NewbieGuideRelativeLayout(Context context) {
		super(context);
	}

	private void init() {
		System.out.println("init()");
		View view = LayoutInflater.from(context).inflate(R.layout.view_newbie_guide_page, null);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		rl_bg.setBackgroundResource(pics[position]);
		// Only one of the two buttons is looked up and made visible, so each page shows either
		// skip or start, never both.
		if (position != pics.length - 1) {
			tv_skip = (TextView) view.findViewById(R.id.tv_skip);
			tv_skip.setVisibility(View.VISIBLE);
			tv_skip.setOnClickListener(this);
		} else {
			tv_start_record = (TextView) view.findViewById(R.id.tv_start_record);
			tv_start_record.setVisibility(View.VISIBLE);
			tv_start_record.setOnClickListener(this);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_skip) {//点击返回
			((Activity) context).finish();
		} else if (v.getId() == R.id.tv_start_record) {
			Intent intent = new Intent();
			intent.setClass(context, RecordActivity.class);
			// The new screen fades in over the held guide, and then the guide activity is finished
			// so going back does not return to it.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fade, R.anim.hold);
			((Activity) context).finish();
		}
	}
}
