/*
 * Builds each banner page on demand. A new Holder from the creator makes the view and fills it
 * with the item at that position. The view itself is the key object, which is why isViewFromObject
 * compares by identity. Views are never reused; destroyItem only removes the view from the
 * container.
 */
package com.bellatro.lib.aswkrecordlib.convenientbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter of the banner: one holder per page, built by the creator and filled with its item.
 */
public class CBPageAdapter<T> extends PagerAdapter {
    private CBViewHolderCreator holderCreator;
    private List<T> mDatas;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows no pages instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The creator returns an untyped holder, so this cast assumes the holder matches T.
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, mDatas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * One page of the banner.
     */
    public interface Holder<T> {
        View createView(android.content.Context context);

        void UpdateUI(android.content.Context context, int position, T data);
    }
}
