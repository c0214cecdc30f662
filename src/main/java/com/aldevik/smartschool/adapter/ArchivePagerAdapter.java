/*
 * Supplies a two-page pager with ArchiveStatisticsFragment instances, both given the same
 * ArchiveSummary. Page 0 is the completed-archive list (type 1) and page 1 is the incomplete list
 * (type 2). instantiateItem swaps the held references for whichever fragment FragmentPagerAdapter
 * actually attaches. notifyDataChanged then refreshes those attached fragments and asks the pager
 * to re-query.
 */
package com.aldevik.smartschool.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.aldevik.smartschool.entity.archive.ArchiveSummary;
import com.aldevik.smartschool.fragment.archive.ArchiveStatisticsFragment;

public class ArchivePagerAdapter extends FragmentPagerAdapter {

    /**
     * Public so callers can reach the pages directly; instantiateItem reassigns it.
     */
    public ArchiveStatisticsFragment asfComplete;
    public ArchiveStatisticsFragment asfUnComplete;//档案待完善的人员

    public ArchivePagerAdapter(FragmentManager fm, ArchiveSummary data) {
        super(fm);
        // The fields have no initializer, so both checks always pass in the constructor and both
        // fragments are always created here.
        if (asfComplete == null) {
            asfComplete = new ArchiveStatisticsFragment();
            // Arguments are attached before the fragment is added, while setArguments is still
            // allowed.
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            b.putInt("type", 1);//档案已完善列表类型
            asfComplete.setArguments(b);
        }
        if (asfUnComplete == null) {
            asfUnComplete = new ArchiveStatisticsFragment();
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            b.putInt("type", 2);//档案待完善列表类型
            asfUnComplete.setArguments(b);
        }
    }

    public void notifyDataChanged(ArchiveSummary data) {
        if (asfComplete != null) {
            asfComplete.refresh(data);
        }
        if (asfUnComplete != null) {
            asfUnComplete.refresh(data);
        }
        // The fragments are refreshed in place first. getItemPosition is not overridden, so the
        // pager keeps the existing pages rather than recreating them.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return asfComplete;
        } else {
            return asfUnComplete;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When a fragment with this page's tag is already in the FragmentManager, super returns it
        // instead of calling getItem. The field is therefore pointed at that instance.
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            asfComplete = (ArchiveStatisticsFragment) item;
        } else {
            asfUnComplete = (ArchiveStatisticsFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
