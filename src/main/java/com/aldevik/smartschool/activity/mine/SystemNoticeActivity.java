/*
 * Lists system notices in a pull-to-refresh list whose pulling is turned off. The list is filled
 * in initUi with three entries built in place, then bound through the notice adapter. Tapping any
 * row opens the notice-details screen, and the title-left button closes this one. onCreate must
 * inflate the layout before initUi looks up the list and title views.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.SystemNoticeListViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.mine.SystemNotice;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/*
 * 系统公告
 */
public class SystemNoticeActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {
	private Context mContext = this;
	
	private TextView tvTitle; // 标题文本
	private WaveView btnTitleLeft; // 标题左边按键
	private PullToRefreshListView pullToRefreshListView; // 列表
	
	private ArrayList<SystemNotice> noticeList;
	private SystemNoticeListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_system_notice);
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
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView);

		// 设置标题文本
		tvTitle.setText(res.getString(R.string.system_notice));

		// 设置按钮监听事件
		btnTitleLeft.setWaveClickListener(this);
		
		// DISABLED turns off pulling in both directions, so the widget acts as a plain scrolling
		// list and no refresh is triggered.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// Entries get ids 0, 1 and 2 from the loop counter and share one title and date string;
		// the adapter keeps this list as its data.
		noticeList=new ArrayList<SystemNotice>();
		for (int i = 0; i < 3; i++) {
			SystemNotice entity=new SystemNotice();
			entity.setNoticeId(i);
			entity.setTitle("数校云1.1.1主要更新");
			entity.setDate("1月11日");
			noticeList.add(entity);
		}
		adapter=new com.aldevik.smartschool.adapter.SystemNoticeListViewAdapter(mContext, noticeList);
		pullToRefreshListView.setAdapter(adapter);
		// The position and id are not used, so every row starts the same details activity with no
		// extras, and the details screen gets no information about which notice was tapped.
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Tool.startOtherActivity(mContext, SystemNoticeDetailsActivity.class);
			}
		});

	}

	// 所有按钮的点击事件的监听
	@Override
	public void onClick(View v) {
		// Only the title-left id finishes the screen; other ids are ignored.
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
