/*
 * Backs a list view with an untyped item list. Subclasses give the row layout and fill each row,
 * while this base class handles counts, lookups and view recycling. Changes through clear, addAll
 * and addData do not refresh the list by themselves; reDraw must follow them.
 */
package com.bellatro.lib.aswkrecordlib.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the parent screens: keeps the items, inflates getLayoutId() for a new row and
 * lets the subclass bind it in initItem.
 */
public abstract class WkBaseListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Object> data = new ArrayList<Object>();

    public WkBaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void initItem(View item_view, int position, boolean just_create);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row was offered, so a new row is inflated and
        // initItem gets just_create true; it can do one-time setup only in that case.
        boolean justCreate = convertView == null;
        if (justCreate) {
            // attachToRoot is false because the list attaches the row itself.
            convertView = inflater.inflate(getLayoutId(), parent, false);
        }
        initItem(convertView, position, justCreate);
        return convertView;
    }

    public void clear() {
        data.clear();
    }

    public void addAll(List<?> items) {
        // A null list is ignored rather than throwing.
        if (items != null) data.addAll(items);
    }

    public void addData(Object item, int position) {
        // Position must be within 0 to getCount(); otherwise List.add throws
        // IndexOutOfBoundsException.
        data.add(position, item);
    }

    public void reDraw() {
        notifyDataSetChanged();
    }
}
