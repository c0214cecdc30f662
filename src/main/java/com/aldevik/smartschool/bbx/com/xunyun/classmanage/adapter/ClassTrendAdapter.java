/*
 * Shows class-circle posts in a list. Callers change the private list through addData, deleteData
 * and clearData, then call redraw so the list view reloads. getView recycles rows through a
 * ViewHolder kept in each row's tag. It fills in the poster name, the content, one class name
 * shared by all rows, a relative post time and the file count, and uses fallback texts for empty
 * values. The list, the date parser and the image loader are built once in the constructor and
 * shared by every row.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 班级动态adapter
 */
@SuppressLint("SimpleDateFormat")
public class ClassTrendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ClassTrendData> datas;
	private ImageLoaderUtil loader;
	/**
	 * Parses postTime in the same pattern as DateUtils.PATTERN_FULL; it is built once and reused
	 * for every row.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Shown on every row alike. It starts as the class_name_useless resource text until
	 * setTeamName supplies a non-empty name.
	 */
	private String teamName;

	public ClassTrendAdapter(Context context) {
		super();
		this.context = context;
		this.datas = new ArrayList<ClassTrendData>();
		teamName = context.getResources().getString(R.string.class_name_useless);
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		loader = ImageLoaderUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null outside 0..size-1 instead of throwing.
		return (position >= 0 && position < datas.size()) ? datas.get(position) : null;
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
			convertView = inflater.inflate(R.layout.item_class_trend_layout, null);
			holder.posterIcon = (ImageView) convertView.findViewById(R.id.trend_poster_icon);
			holder.posterText = (TextView) convertView.findViewById(R.id.trend_poster_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.trend_content_text);
			holder.classText = (TextView) convertView.findViewById(R.id.trend_class_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.trend_time_text);
			holder.imageCountText = (TextView) convertView.findViewById(R.id.trend_image_count_text);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassTrendData data = datas.get(position);
		holder.contentText.setText(TextUtils.isEmpty(data.getContent())
				? context.getResources().getString(R.string.error_content_is_empty) : data.getContent());
		holder.posterText.setText(TextUtils.isEmpty(data.getPosterName())
				? context.getResources().getString(R.string.unknow_name) : data.getPosterName());
		holder.classText.setText(teamName);
		// A null postTime, or text that does not match the pattern, makes parse throw, and the
		// catch shows time_useless instead. For example, a post 90 seconds old gives 90000 ms,
		// which getTimeInterval turns into 1分钟前.
		try {
			holder.timeText.setText(DateUtils.getTimeInterval(dateFormat.parse(data.getPostTime())));
		} catch (Exception e) {
			holder.timeText.setText(R.string.time_useless);
		}
		// Null and empty file lists both give 0, which hides the count badge.
		int count = data.getFiles() == null ? 0 : data.getFiles().size();
		holder.imageCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		holder.imageCountText.setText(String.valueOf(count));
		loader.ImageLoader(data.getPosterIcon(), holder.posterIcon, 90, R.drawable.head_image_default);
		return convertView;
	}

	/**
	 * Null data is ignored. The index follows ArrayList.add, so 0 puts the post first, and an
	 * index above the current size throws IndexOutOfBoundsException. The list view changes only
	 * after redraw.
	 */
	public void addData(ClassTrendData data, int index) {
		if (data != null) {
			datas.add(index, data);
		}
	}

	public void clearData() {
		datas.clear();
	}

	/**
	 * Returns false and changes nothing for an out-of-range position.
	 */
	public boolean deleteData(int position) {
		if (position >= 0 && position < datas.size()) {
			datas.remove(position);
			return true;
		}
		return false;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	public void setTeamName(String teamName) {
		// Null and empty names are ignored and the previous name is kept; rows already drawn
		// change only after redraw.
		if (teamName != null && !TextUtils.isEmpty(teamName)) {
			this.teamName = teamName;
		}
	}

	private class ViewHolder {
		ImageView posterIcon;
		TextView posterText;
		TextView contentText;
		TextView classText;
		TextView timeText;
		TextView imageCountText;
	}
}
