/*
 * Provides a two-page pager of statistics fragments: page 0 uses read type 1 and page 1 uses read
 * type 0. The constructor first looks for fragments already held by the manager, using tags saved
 * in the bundle, and creates new ones only when none is found. updateFragmentData sends the same
 * data and loading flag to both pages.
 */
package com.aldevik.smartschool.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.entity.teacherarchive.TeacherArchiveStatisticsData;
import com.aldevik.smartschool.fragment.teacherarchive.TeacherArchiveStatisticsFragment;
import com.aldevik.smartschool.interfaces.ITeacherArchiveStatisticsFragmentIngerface;

public class TeacherArchiveStatisticsPagerAdapter extends FragmentPagerAdapter implements
        ITeacherArchiveStatisticsFragmentIngerface<TeacherArchiveStatisticsData> {

    private TeacherArchiveStatisticsFragment positiveFragment;
    private TeacherArchiveStatisticsFragment negativeFragment;
    
    public TeacherArchiveStatisticsPagerAdapter(FragmentManager fm, Bundle bundle) {
        super(fm);
        // The fragment manager restores fragments itself and FragmentPagerAdapter reuses them
        // without calling getItem. Without these lookups, updates would reach fresh instances that
        // are not on screen.
        if (bundle != null) {
            String timeTag = bundle.getString("positive_fragment_tag");
            if (timeTag != null) {
                positiveFragment = (TeacherArchiveStatisticsFragment) fm.findFragmentByTag(timeTag);
            }
            String subjectTag = bundle.getString("negative_fragment_tag");
            if (subjectTag != null) {                
        	negativeFragment = (TeacherArchiveStatisticsFragment) fm.findFragmentByTag(subjectTag);
            }
        }
        if (positiveFragment == null) {
            positiveFragment = new TeacherArchiveStatisticsFragment();
        }
        if (negativeFragment == null) {
            negativeFragment = new TeacherArchiveStatisticsFragment();
        }
        // Read types are set on every construction, so restored fragments get the same type as new
        // ones.
        positiveFragment.setReadType(1);
        negativeFragment.setReadType(0);
    }
    
    
    
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the second fragment.
        return position == 0 ? positiveFragment : negativeFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean updateFragmentData(TeacherArchiveStatisticsData datas, boolean isShowLoadingDialog) {
	if (positiveFragment != null) {
            positiveFragment.updateFragmentData(datas, isShowLoadingDialog);
        }
	if (negativeFragment != null) {
	    negativeFragment.updateFragmentData(datas, isShowLoadingDialog);
	}
        // The result is always false, whatever the fragments did.
        return false;
    }

}
