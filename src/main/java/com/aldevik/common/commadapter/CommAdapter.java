/*
 * Base list adapter that reads rows from a raw list and inflates every row from one layout.
 * getView passes a reused or new ViewHolder, together with the row's item, to the subclass's
 * convert, which fills the views.
 */
package com.aldevik.common.commadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行由 itemLayoutId 布局生成，子类在 convert 中绑定数据
 */
public abstract class CommAdapter extends BaseAdapter {
    protected Context mContext;
    protected List mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public CommAdapter(Context context, List mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Replaces the list reference and redraws; changes made later inside the same list show only
     * after notifyDataSetChanged.
     */
    public void setDatas(List mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder tagged on a recycled row, or inflates a new row when convertView is
        // null.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, Object item);
}
