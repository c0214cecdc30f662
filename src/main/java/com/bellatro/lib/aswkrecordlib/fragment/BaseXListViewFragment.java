/*
 * Extends BaseFragment for list screens, adding flags for a pull refresh or a pull load and a
 * waiting overlay that can switch to a no-data image.
 */
package com.bellatro.lib.aswkrecordlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.view.XListView;

public class BaseXListViewFragment extends BaseFragment {
	
	public XListView xlv_content;
	public RelativeLayout ll_loading;
	public ImageView wait_warm_imageview;
	public ProgressBar waitProgressbar;
	
	/**
	 * SelfWebFileFragment sets these when a pull starts and clears them when the request ends.
	 */
	public boolean isPullRefleshing=false;
	public boolean isPullLoading=false;
	public boolean isLoading=false;

	//初始化等待布局
	public void initWaitLayout(View view){
		// Must be called with the inflated layout before isShowNodata, which does nothing while
		// wait_warm_imageview is null.
		ll_loading=(RelativeLayout) view.findViewById(R.id.ll_loading);
		wait_warm_imageview = (ImageView) view.findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) view.findViewById(R.id.wait_progressbar);
	}
	
	//如果没有数据，是否显示无数据提示
	public void isShowNodata(boolean isShow){
		// Only the image view is checked; ll_loading is expected to come from the same layout.
		if(wait_warm_imageview!=null){
			if(isShow){
				ll_loading.setVisibility(View.VISIBLE);
				wait_warm_imageview.setBackgroundResource(R.drawable.collect_null);
				wait_warm_imageview.setVisibility(View.VISIBLE);
			} else {
				ll_loading.setVisibility(View.GONE);
				wait_warm_imageview.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
				wait_warm_imageview.setVisibility(View.GONE);
			}
		}
	}
	
	public void onClickListener(View v){
		
	}
};
