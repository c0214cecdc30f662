/*
 * Shows picture paths in a grid, optionally followed by an extra "add" cell. In SHOW_PICTURE mode
 * each entry of urls fills one cell. In ADD_PICTURE mode a final cell shows a fixed drawable while
 * fewer than picNum pictures are held. add, remove, clean and setAdapterType do not notify the
 * grid. Their changes appear only after redraw or setPicNum, which both call notifyDataSetChanged.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带编辑模块九宫格适配器
 */
public class PicturesGridViewAdapter extends BaseAdapter {

    public enum AdapterType{SHOW_PICTURE,ADD_PICTURE}

    private AdapterType type = AdapterType.SHOW_PICTURE;

    private LayoutInflater inflater;

    private ImageLoaderUtil loader;

    private ArrayList<String> urls;

    /**
     * Used only in ADD_PICTURE mode. Once urls holds this many entries or more, the add cell is
     * dropped.
     */
    private int picNum = 9;

    public PicturesGridViewAdapter(Context context, AdapterType type) {
        inflater = LayoutInflater.from(context);
        urls = new ArrayList<String>();
        loader = ImageLoaderUtil.getInstance(context);
        urls = new ArrayList<String>();
        this.type = type;
    }

    @Override
    public int getCount() {
        int count = 0;
        if(type == AdapterType.ADD_PICTURE){
            // Example with picNum 9: 4 urls give 5 cells, 9 give 9, and 12 give 12. The count is
            // never cut down to picNum.
            count = urls == null ? 1 : urls.size() >= picNum ? urls.size() : urls.size() + 1;
        }
        else count = urls == null ? 0 : urls.size();
        return count;
    }

    public void setPicNum(int picNum){
        this.picNum = picNum;
        notifyDataSetChanged();
    }

    /**
     * In ADD_PICTURE mode the add cell's position equals urls.size(), and passing that position
     * here throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cache holder;
        if(convertView == null){
            holder = new Cache();
            convertView = inflater.inflate(R.layout.item_pictures_grid_layout, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.item_picture_grid_iamge);
            convertView.setTag(holder);
        }
        else holder = (Cache)convertView.getTag();
        holder.imageView.getDrawable();
        if(type == AdapterType.ADD_PICTURE) {
            // The last position is the add cell only while urls.size() < picNum, which matches the
            // extra cell counted in getCount. Otherwise it is a real picture.
            if (position == getCount() - 1 && urls.size() < picNum) {
                loader.ImageLoader("drawable://2130838136", holder.imageView, 0, R.drawable.ablum__pictures_none);
            } else {
                setImage(urls.get(position), holder.imageView);
            }
        }
        else{
            setImage(urls.get(position), holder.imageView);
        }
        return convertView;
    }

    private void setImage(String path, ImageView view){
        if(path != null && !TextUtils.isEmpty(path)) {
            String mPath = "";
            if(!path.startsWith("http://")&&!path.startsWith("https://")){
                mPath = "file://" + path;
            }
            else mPath = path;
            loader.ImageLoader(mPath, view,0,R.drawable.ablum__pictures_none);
        }
        else view.setImageResource(R.drawable.ablum__pictures_none);
    }

    public void redraw(){
        notifyDataSetChanged();
    }

    public void clean(){
        if(urls != null){
            urls.clear();
        }
    }

    /**
     * Returns true only when an element was removed and it was not null. Removing a stored null
     * leaves item null, so the result is false.
     */
    public boolean remove(int position) {
        boolean result = false;
        String item = null;
        if(position >= 0 && position < urls.size()){
            item = urls.remove(position);
        }
        if(item != null) result = true;
        return result;
    }

    /**
     * Unlike the list overload, this accepts null and empty strings, which setImage then shows as
     * the placeholder.
     */
    public boolean add(String data){
        return urls.add(data);
    }

    public void add(ArrayList<String> datas) {
        if(datas != null && datas.size() > 0){
            for(String item : datas){
                if(item != null && !TextUtils.isEmpty(item)) {
                    urls.add(item);
                }
            }
        }
    }

    /**
     * Returns the live list, so a caller's edits change the grid on its next redraw.
     */
    public List<String> getData(){
        return urls;
    }

    /**
     * After release, getCount returns 0 because type is no longer ADD_PICTURE and urls is null.
     * The methods that read urls directly would throw.
     */
    public void release(){
        urls.clear();
        urls = null;
        type = null;
    }

    private class Cache{
        public ImageView imageView;
    }

    public void setAdapterType(AdapterType type) {
        this.type = type;
    }

    public AdapterType getAdapterType(){
        return type;
    }
}
