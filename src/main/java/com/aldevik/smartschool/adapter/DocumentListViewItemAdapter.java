/*
 * Turns an array of image addresses into a grid of image cells, one per entry, each loaded through
 * ImageLoaderUtil.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

/**
 * 公文列表项中的图片九宫格
 */
public class DocumentListViewItemAdapter extends BaseAdapter {
	private Context context;
	private String[] imageArr;
	private LayoutInflater inflater;

	public DocumentListViewItemAdapter(Context context, String[] imageArr) {
		this.context = context;
		this.imageArr = imageArr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array shows an empty grid; getItem and getView are only asked for positions below
		// this count.
		return imageArr == null ? 0 : imageArr.length;
	}

	@Override
	public Object getItem(int position) {
		return imageArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is not cleared here; the loader call below runs again with the
			// address for its new position.
			convertView = inflater.inflate(R.layout.item_document_image, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.img_content);
		// Every cell passes its address, the image view and the same default drawable resource to
		// the loader.
		ImageLoaderUtil.getInstance(context).ImageLoader(imageArr[position], imageView, 0, R.drawable.head_image_default);
		return convertView;
	}
}
