/*
 * Shows a title bar over a list of deleted notices, with pull-to-refresh turned off. initUi builds
 * ten identical sample entries, each a map with Title, Summary and Date keys. It attaches a
 * NoticeListViewAdapter when the list has entries and hides the list view otherwise. The back
 * button finishes the activity.
 */
package com.aldevik.smartschool.activity.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.NoticeListViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDeletedActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener{

	private WaveView btnTitleLeft;
	private TextView tvTitle;
	private Context mContext = this;
	private ImageView ivNoContent;
	private PullToRefreshListView pullToRefreshListView;
	private NoticeListViewAdapter adapter;
	List<Map<String, Object>> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_deleted);
		initUi();
	}
	
	private void initUi() {
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivNoContent = (ImageView) findViewById(R.id.ivNoContent);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		btnTitleLeft.setWaveClickListener(this);
		tvTitle.setText(getResources().getString(R.string.notice_deleted));
		// DISABLED turns off the pull gestures, so the list only scrolls.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mList = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Title", "省领导莅临本校参观考察");
			map.put("Summary", "省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
			map.put("Date", "2月11日");
			mList.add(map);
		}
		// The fixed loop above always leaves ten entries, so as written the branch that hides the
		// list never runs.
		if(mList.size() > 0) {
			adapter = new NoticeListViewAdapter<Map<String, Object>>(mContext);
			pullToRefreshListView.setAdapter(adapter);
		}else {
			pullToRefreshListView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button's id is handled; any other click falls through the switch and does
		// nothing.
		switch(v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		}
	}
}
