/*
 * Stacks a ViewPager and a horizontal row of indicator images in one FrameLayout. setPages
 * installs a CBPageAdapter and rebuilds the points if indicator images are already set.
 * setPageIndicator builds one point per item and marks the current page, and the page-change
 * listener keeps that mark in step. startTurning posts a task that moves one page forward after
 * each interval and wraps from the last page to the first.
 */
package com.bellatro.lib.aswkrecordlib.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through its items and turns by itself, with a row of indicator points.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout loPageTurningPoint;
    private List<T> mDatas;
    private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    private int[] page_indicatorId;
    private long autoTurningTime;
    private boolean turning;

    /**
     * Reposts itself only while turning is true and the adapter has pages. Stopping, or an empty
     * adapter, ends the loop until startTurning is called again.
     */
    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (turning && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                // The modulo wraps the index: with 3 pages, page 2 goes to (2+1)%3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());
                postDelayed(adSwitchTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        addView(loPageTurningPoint, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.mDatas = datas;
        viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        // Rebuilds the points for the new list so their count matches the items.
        if (page_indicatorId != null) setPageIndicator(page_indicatorId);
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        this.page_indicatorId = page_indicatorId;
        loPageTurningPoint.removeAllViews();
        mPointViews.clear();
        // Without items the row stays empty. setPages calls back here once items arrive.
        if (mDatas == null) return this;
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            // setPadding takes pixels, not dp.
            pointView.setPadding(5, 0, 5, 0);
            mPointViews.add(pointView);
            loPageTurningPoint.addView(pointView);
        }
        showPoint(viewPager.getCurrentItem());
        return this;
    }

    private void showPoint(int position) {
        if (page_indicatorId == null) return;
        for (int i = 0; i < mPointViews.size(); i++) {
            // Index 1 is the image for the selected page and index 0 the image for all others, so
            // the array needs at least two entries.
            mPointViews.get(i).setImageResource(i == position ? page_indicatorId[1] : page_indicatorId[0]);
        }
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Clears any pending task first, so two loops never run at once.
        if (turning) stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn waits one full interval.
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        // removeCallbacks drops a posted run. The false flag stops a run already in progress from
        // reposting.
        removeCallbacks(adSwitchTask);
    }
}
