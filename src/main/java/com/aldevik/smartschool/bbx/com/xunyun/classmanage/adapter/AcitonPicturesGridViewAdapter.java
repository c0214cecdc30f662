/*
 * Supplies a grid of ten fixed cover choices, each pairing an icon index from 0 to 9 with a
 * localized name; the list is built once in the constructor and no shown method changes it
 * afterwards. getView loads each cover's icon from the app assets through the Universal Image
 * Loader singleton and shows a marker on any cell whose icon index equals the selection field. A
 * static listener fades an image in only the first time its URI finishes loading, and release
 * empties that shared record so later displays fade again.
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Cover;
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

public class AcitonPicturesGridViewAdapter extends BaseAdapter {
	private ArrayList<Cover> datas;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;


	public int getSelection() {
		return selection;
	}

	/**
	 * Only stores the value; it does not call notifyDataSetChanged, so the marker moves only when
	 * the grid next rebinds its cells.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
	}

	/**
	 * Compared against each cover's icon index, not its position; -1 marks no cell, since the
	 * constructed covers hold indexes 0 to 9.
	 */
	private int selection =-1;


	public AcitonPicturesGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		datas = new ArrayList<Cover>();
		mAnimateFirstDisplayListener=new AnimateFirstDisplayListener();
		// The same placeholder drawable shows while loading, for an empty URI and on failure.
		// resetViewBeforeLoading clears a recycled cell's old picture, and SimpleBitmapDisplayer
		// shows the bitmap without animation, so any fade comes from the listener.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ablum__pictures_none)
				.showImageForEmptyUri(R.drawable.ablum__pictures_none).showImageOnFail(R.drawable.ablum__pictures_none)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new SimpleBitmapDisplayer()).build();
		// The loop index becomes both the asset file name of the icon and the key that selection
		// is matched against.
		for(int i=0;i<10;i++){
			Cover cover=new Cover();
			cover.setIconIndex(i);
			switch(i){
				case 0:
					cover.setName(context.getResources().getString(R.string.action_cover_default));
					break;
				case 1:
					cover.setName(context.getResources().getString(R.string.action_cover_planting));
					break;
				case 2:
					cover.setName(context.getResources().getString(R.string.action_cover_sport));
					break;
				case 3:
					cover.setName(context.getResources().getString(R.string.action_cover_evening_party));
					break;
				case 4:
					cover.setName(context.getResources().getString(R.string.action_cover_heroic));
					break;
				case 5:
					cover.setName(context.getResources().getString(R.string.action_cover_festival));
					break;
				case 6:
					cover.setName(context.getResources().getString(R.string.action_cover_outing));
					break;
				case 7:
					cover.setName(context.getResources().getString(R.string.action_cover_sgs));
					break;
				case 8:
					cover.setName(context.getResources().getString(R.string.action_cover_welfare));
					break;
				case 9:
					cover.setName(context.getResources().getString(R.string.action_cover_tradition));
					break;
				default:
					cover.setIconIndex(-1);
					cover.setName("unknow");
					break;
			}
			datas.add(cover);
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return datas == null || position < 0 || position >= datas.size() ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_aciton_pictures_grid_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_aciton_picture_grid_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_aciton_picture_grid_text);
			holder.selectedIcon=convertView.findViewById(R.id.selected_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		String iconUrl = "assets://"+datas.get(position).getIconIndex()+".png";

		// the image view's tag holds the last loaded url, so reloading the same image is skipped
		if(iconUrl.equals(holder.icon.getTag())){
			Log.v("same","same");
		}else {
			ImageLoader.getInstance().displayImage(iconUrl, holder.icon, options, mAnimateFirstDisplayListener);
			// Stores the URL on the view so a later bind of the same URL to this recycled view
			// skips the load.
			holder.icon.setTag(iconUrl);
		}
		holder.title.setText(datas.get(position).getName());
		// Visibility is changed only when it differs from the wanted state. With selection 2, the
		// cell for index 2 shows the marker and any other cell hides it.
		if(this.selection==datas.get(position).getIconIndex()&&holder.selectedIcon.getVisibility()==View.GONE){
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}else if(this.selection!=datas.get(position).getIconIndex()&&holder.selectedIcon.getVisibility()==View.VISIBLE){
			holder.selectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView title;
		public View selectedIcon;
	}
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every instance of this adapter in the process, and the
		 * synchronized wrapper guards each add and lookup.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load passes a null bitmap, which gets no fade and is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 1000 ms; later loads of the same URI show at once.
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Clears the static record for all adapter instances, not just this one.
	 */
	public void release(){
		AnimateFirstDisplayListener.displayedImages.clear();
	}
}
