/*
 * Shows the notice draft box: a list with pull-to-refresh switched off, built from ten identical
 * in-memory maps with Title, Summary and Date keys. An adapter is attached when the list has
 * entries; otherwise the list is hidden. A back control closes the screen.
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

/**
 * 
 * @ClassName: NoticeDraftBoxActivity.java
 * 通知草稿箱
 */
public class NoticeDraftBoxActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	private WaveView btnTitleLeft;
	/** 标题 */
	private TextView tvTitle;
	private ImageView ivNoContent;
	private PullToRefreshListView pullToRefreshListView;
	 List<Map<String, Object>> mList;
	 private NoticeListViewAdapter adapter;
	/**Context上下文 */
	private Context mContext=this;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_notice_draft_box);

		initUi();
	}

	private void initUi() {
		
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		//无通知草稿时显示
		ivNoContent = (ImageView) findViewById(R.id.ivNoContent);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		btnTitleLeft.setWaveClickListener(this);
		tvTitle.setText(getResources().getString(R.string.notice_draft_box));
		//禁用下拉刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mList=new ArrayList<Map<String,Object>>();
		// Fills ten identical sample entries, so the list is never empty at this point.
		for (int i = 0; i < 10; i++) {
			//描述一个公告
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("Title", "省领导莅临本校参观考察");
			map.put("Summary", "省领导省领导莅临本校参观考察省领导莅临本校参观考察省领导莅临本校参观考察");
			map.put("Date", "2月11日");
			mList.add(map);
		}
		
		//有草稿时显示列表
		if (mList.size()>0) {
			adapter=new NoticeListViewAdapter<Map<String,Object>>(mContext);
			pullToRefreshListView.setAdapter(adapter);
		}else {
			pullToRefreshListView.setVisibility(View.INVISIBLE);
		}
		
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen; all other ids are ignored.
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}

	}

}
