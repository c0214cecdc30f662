/*
 * Supplies a two-page pager: page 0 is the student roster fragment and page 1 is the teacher
 * roster fragment. When recreated, it reuses fragments found through tags saved in the bundle and
 * creates only the missing ones. setTeamId updates both fragments and reloads only the page at the
 * given position.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ClassMemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ClassMemberTeacher;

public class ClassMemberPagerAdapter extends FragmentPagerAdapter {
	public ClassMemberStudent cms;
	public ClassMemberTeacher cmt; 
	public ClassMemberPagerAdapter(FragmentManager fm, String teamId, Bundle savedInstanceState) {
		super(fm);
		// Reusing the existing fragments keeps the pager's pages and these fields pointing at the
		// same instances after a restore.
		if(savedInstanceState != null) {
			String tag = savedInstanceState.getString("Student_fragment_tag");
			if(tag != null) {
				cms = (ClassMemberStudent) fm.findFragmentByTag(tag);
			}
			tag= savedInstanceState.getString("teacher_fragment_tag");
			if(tag != null) {
				cmt = (ClassMemberTeacher) fm.findFragmentByTag(tag);
			}
		}
		if(cms == null)
		cms = new ClassMemberStudent();
		if(cmt == null)
		cmt = new ClassMemberTeacher();
		cms.setTeamId(teamId);
		cmt.setTeamId(teamId);
	}

	@Override
	public Fragment getItem(int position) {
		if(position == 0) {
			return cms;
		}
		else {
			return cmt;
		}
	}

	@Override
	public int getCount() {
		return 2;
	}
	/**
	 * Both fragments get the new team id, but only the visible page calls requestServer at once.
	 */
	public void setTeamId(String teamId, int position) {
		cms.setTeamId(teamId);
		cmt.setTeamId(teamId);
		if(position == 0 ) {
			cms.requestServer();
		}else {
			cmt.requestServer();
		}
		
	}

}
