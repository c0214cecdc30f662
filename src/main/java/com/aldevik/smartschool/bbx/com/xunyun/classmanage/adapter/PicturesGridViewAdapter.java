package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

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
 * 图片显示Adapter
 * @ClassName PicturesGridViewAdapter
 */
public class PicturesGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> urls;
	private ImageLoaderUtil loader;
	private AdapterType type = AdapterType.SHOW_PICTURE;

	public PicturesGridViewAdapter(Context context, AdapterType type) {
		this.inflater = LayoutInflater.from(context);
		this.urls = new ArrayList<String>();
		this.loader = ImageLoaderUtil.getInstance(context);
		this.urls = new ArrayList<String>();
		this.type = type;
	}

	@Override
	public int getCount() {
		// In ADD_PICTURE mode the count is entries plus one, so the last position is reserved for
		// the extra cell.
		return type == AdapterType.ADD_PICTURE ? (urls == null ? 1 : urls.size() + 1)
				: (urls == null ? 0 : urls.size());
	}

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
		Cache holder = null;
		if (convertView == null) {
			holder = new Cache();
			convertView = inflater.inflate(R.layout.item_pictures_grid_layout,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_picture_grid_iamge);
			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}
		holder.imageView.getDrawable();
		if (type == AdapterType.ADD_PICTURE) {
			// The last position is the extra cell; every other position maps directly to the same
			// index in urls.
			if (position == getCount() - 1) {
				loader.ImageLoader("drawable://2130838738",
						holder.imageView, 0, R.drawable.ablum__pictures_none);
			} else {
				setImage(urls.get(position), holder.imageView);
			}
		} else {
			setImage(urls.get(position), holder.imageView);
		}
		return convertView;
	}

	private class Cache {
		public ImageView imageView;
	}

	private void setImage(String path, ImageView img) {
		if (path == null || TextUtils.isEmpty(path)) {
			img.setImageResource(R.drawable.ablum__pictures_none);
		} else {
			if (!path.startsWith("http://") && !path.startsWith("https://")) {
				path = "file://" + path;
			}
			loader.ImageLoader(path, img, 0, R.drawable.ablum__pictures_none);
		}
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	public void clean() {
		if (urls != null) {
			urls.clear();
		}
	}

	public boolean remove(int position) {
		String path = null;
		if (position >= 0 && position < urls.size()) {
			path = urls.remove(position);
		}

		// True only when a valid index removed an entry.
		return path != null ? true : false;
	}

	/**
	 * Unlike the list overload, this adds null or empty paths as they are, and setImage shows the
	 * placeholder for them.
	 */
	public boolean add(String path) {
		return urls.add(path);
	}

	public void add(ArrayList<String> paths) {
		if (paths != null && paths.size() > 0) {
			for (String path : paths) {
				if (path != null && !TextUtils.isEmpty(path)) {
					urls.add(path);
				}
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getData() {
		return urls;
	}

	/**
	 * 释放资源,该对象不可在使用
	 */
	public void release() {
		urls.clear();
		urls = null;
		type = null;
	}

	public void setAdapterType(AdapterType type) {
		this.type = type;
	}

	public AdapterType getAdapterType() {
		return this.type;
	}

	public enum AdapterType {
		SHOW_PICTURE, ADD_PICTURE
	}
}
