/*
 * Supplies the pages of a class timetable pager: the timetable fragment at index 0 and a
 * course-change fragment after it, which appears only for head teachers and parents. Both
 * fragments are created once with the adapter, so later team id and name updates reach the same
 * instances the pager shows.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ChangeCourseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.CourseTableFragment;
import com.aldevik.smartschool.entity.Identity;

/**
 * 课程表Adapter
 */
public class CourseTablePageAdapter extends FragmentPagerAdapter{

	public ChangeCourseFragment ccf = new ChangeCourseFragment();
	public CourseTableFragment ctf = new CourseTableFragment();

	/**
	 * 构造方法
	 * @param fm
	 * @param teamId
	 */
	public CourseTablePageAdapter(FragmentManager fm,String teamId) {
		super(fm);
		ccf.setTeamId(teamId);
		ctf.setTeamId(teamId);
	}

	/* 
	 * 返回页面，可根据id进行设置
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int index) {
		Fragment f = null;
		switch (index) {
		case 0:
			f = ctf;
			break;
		// Any index other than 0 maps to the course-change fragment, so getCount alone decides
		// whether that page appears.
		default:
			f = ccf;
			break;
		}
		return f;
	}

	/* 
	 * 返回页卡数
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// Reads the Identity singleton on every call: 2 pages for HEAD_TEACHER or PARENT,
		// otherwise 1.
		return Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER || Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT
				? 2:1;
	}
	
	/**
	 * 设置班级id
	 * @param teamId
	 */
	public void setTeamId(String teamId,int index){
		ctf.setTeamId(teamId);
		ccf.setTeamId(teamId);
		
		// Both fragments take the new id, but only the page at the given index is told to request
		// server data.
		if(index == 0){
			ctf.requestServer();
		} else {
			ccf.requestServer();
		}
	}
	
	/**
	 * 设置班级名称
	 * @param teamName
	 */
	public void setTeamName(String teamName){
		ctf.setTeamName(teamName);
		ccf.setTeamName(teamName);
	}

}
