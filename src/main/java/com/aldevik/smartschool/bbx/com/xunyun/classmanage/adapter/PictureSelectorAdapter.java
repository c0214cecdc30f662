/*
 * Backs a picture-picking grid. It holds the candidate image paths and a separate list of chosen
 * paths, and each cell shows the image plus a selected or unselected badge. Tapping an image goes
 * to a per-cell ClickListener, which toggles that path in the chosen list and redraws the grid.
 * Single-choice mode replaces the selection; multi-choice mode caps it at max. The constructor
 * loads paths through addPath, then pre-selections through addSeleted, and callers read the result
 * with getSelected. After release both lists are null, so the adapter must not be used again.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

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

public class PictureSelectorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Membership is tested by string equality, so a selection only marks a cell whose path string
	 * is identical.
	 */
	private ArrayList<String> selected = new ArrayList<String>();;
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Upper bound on selections in multi-choice mode; single-choice mode ignores it.
	 */
	private int max;
	private Context context;
	private boolean isSelectSingle = false;

	public PictureSelectorAdapter(Context context, int max, List<String> datas,
			List<String> selecteds, boolean isSelectSingle) {
		super();
		this.context = context;
		this.max = max;
		this.isSelectSingle = isSelectSingle;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pre-selected paths are stored as given and are not checked against the loaded paths.
		addPath(datas);
		addSeleted(selecteds);
	}

	@Override
	public int getCount() {
		return paths != null ? paths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (position >= 0 && position < paths.size()) ? paths
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_grid_item, null);
			holder = new Cache();
			holder.content = (ImageView) convertView
					.findViewById(R.id.content_image);
			holder.icon = convertView.findViewById(R.id.select_icon);
			holder.listener = new ClickListener();
			convertView.setTag(holder);
		} else {
			holder = (Cache) convertView.getTag();
		}

		if (paths.get(position) == null
				|| TextUtils.isEmpty(paths.get(position))) {
			holder.content.setImageResource(R.drawable.ablum__pictures_none);
		} else {
			String imagePath = "";
			if (paths.get(position).startsWith("file://")) {
				imagePath = paths.get(position);
			} else {
				imagePath = "file://" + paths.get(position);
			}
			// The ImageView's tag remembers the last URI requested for it, so a recycled cell
			// bound to the same path skips a second load.
			String _imagePath = (String) holder.content.getTag();
			if (_imagePath == null || !_imagePath.equals(imagePath)) {
				ImageLoaderUtil.getInstance(context).ImageLoader(imagePath,
						holder.content, 0, R.drawable.ablum__pictures_none);
				holder.content.setTag(imagePath);
			}
		}
		if (paths.get(position) == null || !isSelected(paths.get(position))) {
			holder.icon
					.setBackgroundResource(R.drawable.ablum_pictures_unselected);
		} else {
			holder.icon.setBackgroundResource(R.drawable.ablum_pictures_selected);
		}
		// Each recycled cell keeps one listener, which is re-pointed at the current row's path on
		// every bind.
		holder.listener.setPath(paths.get(position));
		holder.content.setOnClickListener(holder.listener);
		return convertView;
	}

	private class ClickListener implements View.OnClickListener {

		private String path;

		/**
		 * A null or empty path leaves the previously bound path in place.
		 */
		public void setPath(String path) {
			if (path != null && !TextUtils.isEmpty(path)) {
				this.path = path;
			}
		}

		@Override
		public void onClick(View v) {
			// Tapping a chosen path always deselects it. An unchosen path is added in multi-choice
			// mode while fewer than max are chosen, or replaces the whole selection in
			// single-choice mode. When multi-choice is full, only a short toast appears; for
			// example, with max 3 and 3 chosen, a fourth tap adds nothing.
			if (selected.contains(path)) {
				selected.remove(path);
				notifyDataSetChanged();
			} else {
				if (!isSelectSingle && selected.size() < max) {
					selected.add(path);
					notifyDataSetChanged();
				} else if (isSelectSingle) {
					selected.clear();
					selected.add(path);
					notifyDataSetChanged();
				} else {
					Toast.makeText(context,
							context.getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), 0).show();
				}
			}
		}

	}

	private class Cache {
		public ImageView content;
		public View icon;
		public ClickListener listener;
	}

	/**
	 * Null and empty entries are skipped, while duplicates are kept as separate cells.
	 */
	public void addPath(List<String> paths) {
		if (paths != null && paths.size() > 0) {
			for (String path : paths) {
				if (path != null && !TextUtils.isEmpty(path)) {
					this.paths.add(path);
				}
			}
		}
	}

	public void addPath(String[] paths) {
		if (paths != null && paths.length > 0) {
			for (String path : paths) {
				if (path != null && !TextUtils.isEmpty(path)) {
					Log.v("path", path);
					this.paths.add(path);
				}
			}
		}
	}

	public void addPath(String path) {
		if (path != null && !TextUtils.isEmpty(path)) {
			this.paths.add(path);
		}
	}

	public void cleanPaths() {
		paths.clear();
	}

	/**
	 * Returns false for an out-of-range index instead of throwing.
	 */
	public boolean deletePath(int index) {
		boolean isSuccess = false;

		if (paths != null && index >= 0 && index < paths.size()) {
			paths.remove(index);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Returns the live list, so a caller's edits change the badges on the next redraw.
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
	 * Duplicates are not filtered, and ArrayList.remove drops only the first copy, so a path added
	 * twice still shows as selected after one tap.
	 */
	public boolean addSeleted(String path) {
		boolean isSuccess = false;
		if (path != null && !TextUtils.isEmpty(path)) {
			selected.add(path);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void addSeleted(List<String> paths) {
		if (paths != null && paths.size() > 0) {
			for (String path : paths) {
				Log.v("seleted item", path);
				addSeleted(path);
			}
		}
	}

	public boolean isSelected(String path) {

		return (path != null && !TextUtils.isEmpty(path)) ? selected
				.contains(path) : false;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	/**
	 * 释放资源,该对象不可在使用
	 */
	public void release() {
		selected.clear();
		selected = null;
		paths.clear();
		paths = null;
	}
}
