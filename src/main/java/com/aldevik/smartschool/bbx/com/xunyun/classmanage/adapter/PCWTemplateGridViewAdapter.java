/*
 * Shows welcome templates in a grid. Each cell has an image, a title made from the template string
 * and its 1-based position, and a check mark when its file URL equals selectLink. Images load
 * through Universal Image Loader with memory and disk caching. Each URI fades in only the first
 * time it loads, tracked in a static list that every adapter instance shares until release. The
 * selected index and selectLink are kept apart: addData moves the index, and getSelectUuid reads
 * the file uuid at that index.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.WelcomeTemplateModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PCWTemplateGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<WelcomeTemplateModel> datas;

	private DisplayImageOptions options;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private String templateTag;
	
	/**
	 * -1 means nothing is selected; getSelectUuid then returns null.
	 */
	private int selection = -1; //当前正选中的一项
	private String selectLink = ""; //当前正选中项的链接
	
	public PCWTemplateGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		datas = new ArrayList<WelcomeTemplateModel>();
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		// One placeholder covers loading, empty URI and failure. resetViewBeforeLoading clears a
		// recycled view's old picture before the new one arrives.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ablum__pictures_none)
					.showImageForEmptyUri(R.drawable.ablum__pictures_none)
					.showImageOnFail(R.drawable.ablum__pictures_none)
					.cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.displayer(new SimpleBitmapDisplayer()).build();
		templateTag = context.getResources().getString(R.string.template);
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public WelcomeTemplateModel getItem(int position) {

		// Out-of-range positions give null instead of throwing.
		return datas != null && position>=0 && position < datas.size() ? datas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_pc_welcome_template_grid_layout, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_welcome_template_grid_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_welcome_template_grid_text);
			holder.selectedIcon = convertView.findViewById(R.id.selected_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null URL becomes "" so the equals checks below cannot throw.
		String link = datas.get(position).getFileUrl();
		if(link == null) {
			link = "";
		}
		// The tag holds the URL last requested for this ImageView, so binding the same row again
		// skips a reload that would first reset the image and flicker.
		if(link.equals(holder.icon.getTag())) {
			Log.v("same", "same");
		} else {
			ImageLoader.getInstance().displayImage(link, holder.icon, options, mAnimateFirstDisplayListener);
			holder.icon.setTag(link);
		}
		// Position 0 shows the template string followed by "1".
		holder.title.setText(templateTag + (position + 1));
		// The mark follows the URL, not the selection index, so every cell sharing the selected
		// URL is marked. Visibility changes only when it differs from the wanted state.
		if(link.equals(selectLink) && holder.selectedIcon.getVisibility() == View.GONE) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else if(!link.equals(selectLink) && holder.selectedIcon.getVisibility() == View.VISIBLE) {
			holder.selectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
	public int getSelection() {
		return selection;
	}
	public void setSelection(int selection) {
		this.selection = selection;
	}
	
	public void setSelectLink(String link) {
		selectLink = link;
	}
	public String getSelectLink() {
		return selectLink;
	}
	
	/**
	 * Null when selection is -1 or past the end, for example after clearData.
	 */
	public String getSelectUuid() {
		return (selection >= 0 && selection<getCount()) ? datas.get(selection).getFileUuid() : null;
	}
	
	/**
	 * Inserting shifts later rows and the selection with them; if the new file's URL is the selected
	 * link, selection moves to the new row.
	 */
	public void addData(WelcomeTemplateModel file, int index) {
		// With selection 2, inserting at 1 moves it to 3, while inserting at 3 leaves it at 2. No
		// redraw is triggered, so callers must call notifyDataSetChanged. An index beyond the list
		// size makes ArrayList.add throw.
		if(file!=null) {
			datas.add(index, file);
			if(selection >= 0 && index <= selection) {
				selection++;
			}
			if(selectLink != null) {
				String link =file.getFileUrl();
				if(link != null && link.equals(selectLink)) {
					selection = index;
				}
			}
		}
	}
	/**
	 * Leaves selection and selectLink as they were; getSelectUuid returns null until items are
	 * added again.
	 */
	public void clearData() {
		this.datas.clear();
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageView icon;
		public View selectedIcon;
		public TextView title;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all instances and by loader callback
		 * threads. It grows with each new URI until release.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 1000 ms only on its first successful load; later loads show
				// at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Clearing the static list also makes images fade in again in every other instance.
	 */
	public void release() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}
}
