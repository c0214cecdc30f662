/*
 * Shows WeiKeModel items in a ListView, newest first, and hides the loading view once the adapter
 * is bound. Sorting is skipped when mWeiKeModels is null or empty, and the adapter gets the list
 * as it stands. The back label drops the adapter reference and closes the screen through
 * AppManager.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.adapter.WebFileListAdapter;
import com.bellatro.lib.aswkrecordlib.bean.WeiKeModel;
import com.bellatro.lib.aswkrecordlib.tool.AppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WebFileListActivity extends BaseFragmentActivity {
	private LinearLayout ll_loading;
	private List<WeiKeModel> mWeiKeModels;
	private ListView mListView;
	private WebFileListAdapter mAdapter;
	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_filelist);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAdapter = null;
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
	}

	

	public void initView() {
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		mListView = (ListView) findViewById(R.id.lv_filelist);
		if (mWeiKeModels != null && mWeiKeModels.size() > 0) {
			mySort(mWeiKeModels);
		}
		mAdapter = new WebFileListAdapter(mWeiKeModels, this);
		mListView.setAdapter(mAdapter);
		ll_loading.setVisibility(View.GONE);
	}
	/**
	 * 时间倒序排列
	 */
	private void mySort(List<WeiKeModel> li_content) {
		Collections.sort(li_content, new Comparator<WeiKeModel>() {
			@Override
			public int compare(WeiKeModel lhs, WeiKeModel rhs) {
				int flag = 0;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date1;
				try {
					date1 = sdf.parse(lhs.getCreateDate());
					Date date2 = sdf.parse(rhs.getCreateDate());
					boolean isCompare = date1.before(date2);
					// Dates use the yyyy-MM-dd HH:mm:ss pattern and are compared in reverse, so a
					// later lhs gives a negative value and comes first. If either string fails to
					// parse, flag stays 0 and the pair counts as equal, keeping its relative order
					// because Collections.sort is stable.
					flag = date2.compareTo(date1);
				} catch (ParseException e) {
					System.out.println(e.toString());
				}
				return flag;

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
