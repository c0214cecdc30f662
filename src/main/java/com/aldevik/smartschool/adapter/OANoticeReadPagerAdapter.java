/*
 * Feeds a two-page ViewPager with two OANoticeReadedFragment instances: page 0 for readers who
 * have read the notice and page 1 for those who have not. On recreation it looks up the earlier
 * fragments by tags kept in the saved Bundle, so the pager and the FragmentManager refer to the
 * same instances. New fragments are made only when a lookup finds nothing. updateFragmentData
 * passes incoming data on to both pages.
 */
package com.aldevik.smartschool.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.INoticeReadFragmentInterface;
import com.aldevik.smartschool.entity.notice.OANoticeReadDataModel;
import com.aldevik.smartschool.fragment.notice.OANoticeReadedFragment;

public class OANoticeReadPagerAdapter extends FragmentPagerAdapter implements INoticeReadFragmentInterface<OANoticeReadDataModel> {

    private OANoticeReadedFragment timeFragment;
    private OANoticeReadedFragment subjectFragment;

    public OANoticeReadPagerAdapter(FragmentManager fm, String noticeId, Bundle savedInstanceState) {
        super(fm);
        // 恢复保存的Fragment
        if (savedInstanceState != null) {
            String timeTag = savedInstanceState.getString("time_fragment_tag");
            if (timeTag != null) {
                timeFragment = (OANoticeReadedFragment) fm.findFragmentByTag(timeTag);
            }
            String subjectTag = savedInstanceState.getString("subject_fragment_tag");
            if (subjectTag != null) {
                subjectFragment = (OANoticeReadedFragment) fm.findFragmentByTag(subjectTag);
            }
        }

        if (timeFragment == null) timeFragment = new OANoticeReadedFragment();
        if (subjectFragment == null) subjectFragment = new OANoticeReadedFragment();
        // 设置已读/未读
        timeFragment.setReadType(1);
        subjectFragment.setReadType(0);
    }

    @Override
    public Fragment getItem(int i) {
        // Any index other than 0 returns the unread page. getCount limits indices to 0 and 1.
        return i == 0 ? timeFragment : subjectFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean updateFragmentData(OANoticeReadDataModel data, boolean isForceUpdate) {
        if (timeFragment != null) timeFragment.updateFragmentData(data, isForceUpdate);
        if (subjectFragment != null) subjectFragment.updateFragmentData(data, isForceUpdate);
        // The fragments' own return values are ignored, and false is always returned.
        return false;
    }
}
