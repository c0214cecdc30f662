/*
 * Binds a list of MemberStudent rows, each with a name, a round avatar, a check mark and an
 * optional letter header, into list item views. The adapter owns the row list; callers change it
 * through setDatas, addData, deleteData or clearData and then call redraw so the list view
 * rebuilds. Headers appear only on the first row of each first-letter run, so rows are expected to
 * arrive grouped by first letter. getFirstLetterPosition(String) lets a letter index jump to the
 * first row with a given initial. release resets the fade-in history shared by every instance.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DutySelectAdapter extends BaseAdapter {
	/**
	 * Row list; getData hands out this same list, so edits made through it show up in the rows
	 * after redraw.
	 */
	private ArrayList<MemberStudent> datas;
	private LayoutInflater inflater;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private DisplayImageOptions options;

	public DutySelectAdapter(Context context) {
		datas = new ArrayList<MemberStudent>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();

		// Rounded display with radius 90, one placeholder for the loading, empty-URI and failed
		// cases, cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.duty_push_bg)
				.showImageForEmptyUri(R.drawable.duty_push_bg).showImageOnFail(R.drawable.duty_push_bg)
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(90))
				.build();
	}

	public ArrayList<MemberStudent> getData() {
		return datas;
	}

	public void setDatas(ArrayList<MemberStudent> datas) {
		this.datas = datas;
	}

	/**
	 * Null items are ignored; index must lie between 0 and size, otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addData(MemberStudent duty, int index) {
		if (duty != null) {
			datas.add(index, duty);
		}
	}

	public void clearData() {
		datas.clear();
	}

	/**
	 * An out-of-range index is reported by returning false instead of throwing.
	 */
	public boolean deleteData(int index) {
		boolean result = false;
		if (index >= 0 && index < datas.size()) {
			datas.remove(index);
			result = true;
		}
		return result;
	}

	/**
	 * Must follow any change to the row list, because the mutators do not notify the list view
	 * themselves.
	 */
	public void redraw() {
		notifyDataSetChanged();
	}

	/**
	 * Empties the static URI list, so every avatar fades in again the next time it is displayed.
	 */
	public void release() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the child views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.duty_select_item_layout, null);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberStudent member = datas.get(position);
		String name = member.getName();
		if (name != null && !TextUtils.isEmpty(name))
			holder.tvName.setText(name);
		int imgResId;
		// The fallback drawable is picked by sex and passed to the loader as the default image for
		// this avatar.
		if (member.getSex().equals(Member.Sex.MAN))
			imgResId = R.drawable.ic_small_boy_class_optimization;
		else if (member.getSex().equals(Member.Sex.WOMAN))
			imgResId = R.drawable.ic_small_girl_class_optimization;
		else
			imgResId = R.drawable.head_image_default;
		String url = member.getUserIcon();
		ImageLoaderUtil.getInstance(holder.ivHead.getContext()).ImageLoader(url, holder.ivHead, 90, imgResId);
		holder.ivCheck.setSelected(member.isSelect());
		// The header shows only where this row is the first one with its letter, and never for the
		// "@" group; letters A, A, B give headers at rows 0 and 2 only.
		if (position == getFirstLetterPosition(position)
				&& !datas.get(position).getFirstLetter().equals("@")) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(datas.get(position).getFirstLetter().toUpperCase());
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Scans from the top and returns the index of the first row with an equal first letter, or -1
	 * if none; the cost is linear for each bound row.
	 */
	private int getFirstLetterPosition(int position) {
		int result = -1;
		String letter = datas.get(position).getFirstLetter();
		for (int i = 0, size = datas.size(); i < size; i++) {
			if (letter.equals(datas.get(i).getFirstLetter())) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Compares only the first character of each letter, returning -1 when nothing matches; an
	 * empty argument throws StringIndexOutOfBoundsException from charAt.
	 */
	public int getFirstLetterPosition(String letter) {
		int position = -1;
		for (int i = 0, size = datas.size(); i < size; i++) {
			if (letter.charAt(0) == datas.get(i).getFirstLetter().charAt(0)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Fades each loaded image in over 1000 ms the first time its URI is displayed; the static
	 * synchronized list records which URIs have been shown, for all adapters.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class ViewHolder {
		public TextView tvTag, tvName;
		public ImageView ivCheck, ivHead;
	}
}
