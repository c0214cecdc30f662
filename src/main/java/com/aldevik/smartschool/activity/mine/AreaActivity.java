/*
 * Shows a list of areas in a pull-to-refresh list with pulling turned off. initUi builds the
 * entries in memory and binds them through AreaAdapter; nothing is loaded from storage or the
 * network. onClick acts only on the back button, by finishing the activity.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.AreaAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class AreaActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener
{
	private Context                     mContext = this;
	// title
	private TextView                    tvTitle;
	private WaveView                    btnTitleLeft;
	private WaveView                    btnTitleRight;
	private PullToRefreshListView       pullToRefreshListView;
	private AreaAdapter                 adapter;
	private ArrayList<Area>             areaList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		initUi();
	}

	public void initUi()
	{
		Resources res = getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		tvTitle.setText(res.getString(R.string.user_area));

		btnTitleLeft.setWaveClickListener(this);
		btnTitleRight.setWaveClickListener(this);

		// DISABLED turns off both pull directions, so the widget behaves as a plain scrolling
		// list.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// Fills ten entries, each with only the city set to 佛山. AreaAdapter renders whatever
		// fields it reads from them.
		areaList = new ArrayList<Area>();
		for (int index = 0; index < 10; index++)
		{
			Area entity = new Area();
			entity.setCity("佛山");
			areaList.add(entity);
		}

		adapter = new AreaAdapter(mContext, areaList);
		pullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		// btnTitleRight is registered in initUi but has no case here, so its clicks reach default
		// and do nothing.
		switch (v.getId())
		{
		case R.id.btnTitleLeft:
			finish();
			break;

		default:
			break;
		}
	}
}
