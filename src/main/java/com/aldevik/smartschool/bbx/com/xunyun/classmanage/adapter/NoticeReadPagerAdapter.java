/*
 * Pages readers of a notice on two tabs. Page 0 is the read list (readType 1) and page 1 the
 * unread list (readType 0), both NoticeReadedFragment. The constructor first looks up fragments by
 * tags saved in the bundle and creates new ones only when none is found. updateFragmentData pushes
 * the same data to both pages.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.NoticeReadedFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.INoticeReadFragmentInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadDataModel;

public class NoticeReadPagerAdapter extends FragmentPagerAdapter implements INoticeReadFragmentInterface<NoticeReadDataModel> {
	// 已读列表
	private NoticeReadedFragment htf;
	// 未读列表
	private NoticeReadedFragment tsf;
	public NoticeReadPagerAdapter(FragmentManager fm,String teamId, Bundle savedInstanceState) {
		super(fm);
		// After a restore the FragmentManager already holds the pages, so looking them up keeps
		// htf and tsf pointing at the fragments actually shown and not at new copies that are
		// never attached.
		if(null != savedInstanceState){
			String htag = savedInstanceState.getString("time_fragment_tag");
			if(htag != null)
				htf = (NoticeReadedFragment)fm.findFragmentByTag(htag);
			String stag = savedInstanceState.getString("subject_fragment_tag");
			if(stag != null)
				tsf = (NoticeReadedFragment)fm.findFragmentByTag(stag);
		}
		if(htf == null)
			htf = new NoticeReadedFragment();
		if(tsf == null)
			tsf = new NoticeReadedFragment();
		// Set on both restored and newly created fragments, so each page always knows which list
		// it shows.
		htf.setReadType(1);
		tsf.setReadType(0);
	}

	@Override
	public Fragment getItem(int position) {
		if(position == 0)
			return htf;
		else
			return tsf;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean updateFragmentData(NoticeReadDataModel datas, boolean success) {
		if (htf != null) {
			htf.updateFragmentData(datas, success);
		}
		if (tsf != null) {
			tsf.updateFragmentData(datas, success);
		}
		// Returns false whatever the fragments report.
		return false;
	}

}
