/*
 * Shows image file paths in a grid with a selection mark on each cell, and tracks which paths the
 * user has picked. Two lists are kept: paths, the cells in display order, and selected, the picked
 * paths, matched by string equality. Each recycled cell owns a ClickListener that getView points
 * at the cell's current path. A click edits selected and then calls notifyDataSetChanged so that
 * every mark is redrawn. Selection is either single, where a new pick replaces the old one, or
 * multiple up to max.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器
 */
public class PictureSelectorAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Picked paths in the order they were added. No duplicate check is made when paths arrive
     * through addSeleted.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Limit on selected.size() for clicks in multi-select mode. For example, with max 9 the tenth
     * click on an unpicked cell only shows a toast. Paths preloaded through the constructor are
     * not counted against it.
     */
    private int max;

    private boolean isSelectSingle = false;

    public PictureSelectorAdapter(Context context, int max, List<String> datas, List<String> selecteds, boolean isSelectSingle) {
        this.context = context;
        this.max = max;
        this.isSelectSingle = isSelectSingle;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Null or empty entries in either list are skipped by these helpers.
        addPath(datas);
        addSeleted(selecteds);
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Cache cache;
        if (view == null) {
            view = inflater.inflate(R.layout.album_grid_item, null);
            cache = new Cache();
            cache.content = (ImageView) view.findViewById(R.id.content_image);
            cache.icon = view.findViewById(R.id.select_icon);
            cache.listener = new ClickListener();
            view.setTag(cache);
        } else {
            cache = (Cache) view.getTag();
        }
        if (paths.get(i) == null || TextUtils.isEmpty(paths.get(i))){
            cache.content.setImageResource(R.drawable.ablum__pictures_none);
        }
        else{
            String path = "";
            if (!paths.get(i).startsWith("file://")) {
                path = "file://" + paths.get(i);
            }
            else path = paths.get(i);
            // The image view's tag holds the last path loaded into it. Rebinding the same path
            // skips the reload, while a recycled cell bound to a different path loads again.
            String mPath = (String) cache.content.getTag();
            if(mPath == null || !mPath.equals(path)){
                ImageLoaderUtil.getInstance(context).ImageLoader(path, cache.content, 0, R.drawable.ablum__pictures_none);
                cache.content.setTag(path);
            }
        }
        if (paths.get(i) != null && isSelected(paths.get(i)))
            cache.icon.setBackgroundResource(R.drawable.ablum_pictures_selected);
        else cache.icon.setBackgroundResource(R.drawable.ablum_pictures_unselected);
        // setPath ignores null or empty values, which leaves the listener's earlier path in place.
        cache.listener.setPath(paths.get(i));
        cache.content.setOnClickListener(cache.listener);
        return view;
    }

    public void addPath(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                if (path == null || TextUtils.isEmpty(path)) continue;
                this.paths.add(path);
            }
        }
    }

    public void addPath(String[] pathArr) {
        if (pathArr != null && pathArr.length > 0) {
            for (String path : pathArr) {
                if (path == null || TextUtils.isEmpty(path)) continue;
                Log.v("path", path);
                this.paths.add(path);
            }
        }
    }

    public void addPath(String path) {
        if (path != null && !TextUtils.isEmpty(path)) {
            paths.add(path);
        }
    }

    public void cleanPaths() {
        paths.clear();
    }

    /**
     * For an index outside 0..size-1 it returns false and leaves the list unchanged. selected is
     * not touched, so a deleted path stays in it.
     */
    public boolean deletePath(int index) {
        boolean result = false;
        if (paths != null && index >= 0 && index < paths.size()) {
            result = true;
            paths.remove(index);
        }
        return result;
    }

    /**
     * Returns the live list, not a copy. Changes made through it show in the marks after the next
     * redraw.
     */
    public ArrayList<String> getSelected() {
        return selected;
    }

    public void cleanSelected() {
        if (selected != null && selected.size() > 0) {
            selected.clear();
        }
    }

    /**
     * Checks neither max nor isSelectSingle. Only clicks enforce those limits.
     */
    public boolean addSeleted(String path) {
        boolean result = false;
        if (path != null && !TextUtils.isEmpty(path)) {
            selected.add(path);
            result = true;
        } else result = false;
        return result;
    }

    public void addSeleted(List<String> seleteds) {
        if (seleteds != null && seleteds.size() > 0) {
            for (String item : seleteds) {
                if (item == null || TextUtils.isEmpty(item)) continue;
                Log.v("seleted item", item);
                addSeleted(item);
            }
        }
    }

    public boolean isSelected(String path) {
        boolean result = false;
        if (path != null && !TextUtils.isEmpty(path)) {
            result = selected.contains(path);
        } else result = false;
        return result;
    }

    public void redraw() {
        this.notifyDataSetChanged();
    }

    /**
     * Afterwards both lists are null. getCount still returns 0, but the other methods that read
     * the lists would throw.
     */
    public void release() {
        selected.clear();
        selected = null;
        paths.clear();
        paths = null;
    }

    private class ClickListener implements View.OnClickListener {
        private String path;

        public void setPath(String p) {
            if (p == null || TextUtils.isEmpty(p)) return;
            path = p;
        }

        @Override
        public void onClick(View view) {
            // Checked in this order. A picked path is always removed. In multi mode an unpicked
            // path is added while below max. In single mode the list is cleared first so only the
            // new path remains. Otherwise, in multi mode at max, a toast reports the limit. For
            // example, with max 3 and three picked, a click on a fourth cell shows the toast,
            // while a click on a picked cell still removes it.
            if (selected.contains(path)) {
                selected.remove(path);
                notifyDataSetChanged();
            } else if (!isSelectSingle && selected.size() < max) {
                selected.add(path);
                notifyDataSetChanged();
            } else if (isSelectSingle) {
                selected.clear();
                selected.add(path);
                notifyDataSetChanged();
            } else
                Toast.makeText(context, context.getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
        }
    }

    private class Cache {
        public ImageView content;
        public View icon;
        public ClickListener listener;
    }
}
