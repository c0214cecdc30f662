/*
 * Renders a list of praise posts. Each row shows the content text, a shared class name, a relative
 * post time, and the avatar and name of the post's first student. Rows live in datas, filled by
 * addData at a chosen index and shown after redraw. Missing values fall back to string resources:
 * an empty-content message, an unknown-name label, a placeholder class name, and an unknown-time
 * label. Post times are parsed with the yyyy-MM-dd HH:mm:ss pattern and turned into intervals by
 * DateUtils.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 表扬栏目adapter
 * @ClassName PraiseAdapter
 */
@SuppressLint("SimpleDateFormat")
public class PraiseAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<PraiseColumData> datas;
	private ImageLoaderUtil loader;
	private SimpleDateFormat dateFormat;
	private int winWidth,index;
	private ArrayList<String> expandList;
	/**
	 * Shown when a post has no usable time or its time fails to parse.
	 */
	private String unknowTime;
	/**
	 * A single class name for every row rather than one per post; setTeamName swaps it.
	 */
	private String teamName;
	public PraiseAdapter(Context context) {
		super();
		this.context = context;
		this.datas = new ArrayList<PraiseColumData>();
		expandList = new ArrayList<String>();
		teamName = context.getResources().getString(R.string.class_name_useless);
		unknowTime = context.getResources().getString(R.string.time_useless);
		inflater = LayoutInflater.from(context);
		// Post times must match this pattern: four-digit year, month and day separated by dashes,
		// then 24-hour time with seconds.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		loader = ImageLoaderUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (datas != null && position >= 0 && position < datas.size()) ? datas.get(position) : null;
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
			convertView = inflater.inflate(R.layout.item_praise_colum_layout,
					null);
			holder.contrain = (LinearLayout) convertView
					.findViewById(R.id.contrain);
			holder.clientIcon = (ImageView) convertView
					.findViewById(R.id.praise_client_icon);
			holder.clientText = (TextView) convertView
					.findViewById(R.id.praise_client_text);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.praise_content_text);
			holder.classText = (TextView) convertView
					.findViewById(R.id.praise_class_text);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.praise_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PraiseColumData data = datas.get(position);
		String contentText = null;
		if ((data != null && data.getContent() == null)
				|| TextUtils.isEmpty(data.getContent())) {
			contentText = context.getResources().getString(R.string.error_content_is_empty);
		} else {
			contentText = data.getContent();
		}
		holder.contentText.setText(contentText);
		holder.classText.setText(teamName);
		try {
			// The literal text "null" is treated as a missing time, like a null or empty value.
			if (data == null || data.getPostTime() == null
					|| TextUtils.isEmpty(data.getPostTime())
					|| data.getPostTime().equals("null")) {
				holder.timeText.setText(unknowTime);
			} else {
				holder.timeText
						.setText(DateUtils.getTimeInterval(dateFormat.parse(data
								.getPostTime())));
			}
		} catch (Exception e) {
			// A parse failure, or any other exception while formatting, falls back to the
			// unknown-time label, so the row still renders.
			holder.timeText.setText(unknowTime);
		}
		String url = null;
		String name = null;
		// With no students, url and name stay null, so the row gets the default avatar and the
		// unknown-name label.
		if (data == null || data.getStudents() == null
				|| data.getStudents().size() <= 0) {

		} else {
			// Only the first student represents the post, even when several are attached.
			StudentInfoModel curStudent = data.getStudents().get(0);
			if (curStudent != null 
					&& curStudent.getIconUrl() != null 
					&& !TextUtils.isEmpty(curStudent.getIconUrl())) {
				url = curStudent.getIconUrl();
			}
			if (curStudent.getName() != null && !TextUtils.isEmpty(curStudent.getName())) {
				name = curStudent.getName();
			}
		}
		int defaultRes = R.drawable.head_image_default;
		// The loader is called on every bind, so a recycled row always gets a request for this
		// post's icon instead of keeping the previous one.
		loader.ImageLoader(url, holder.clientIcon, 90, defaultRes);
		if (name != null && !TextUtils.isEmpty(name)) {
			holder.clientText.setText(name);
		} else {
			holder.clientText.setText(context.getResources().getString(R.string.unknow_name));
		}
		return convertView;
	}
	
	/**
	 * The index goes straight to ArrayList.add, so it must be from 0 to the current size; 0 puts
	 * the post at the top. Null data is ignored, and redraw is needed to show the change.
	 */
	public void addData(PraiseColumData data,int index) {
		if (data != null) {
			datas.add(index, data);
		}
	}
	
	public void clearData() {
		datas.clear();
	}
	
	/**
	 * Returns false for an out-of-range position instead of throwing.
	 */
	public boolean deleteData(int position) {
		boolean isSuccess = false;
		if (datas != null && position >= 0 && position < datas.size()) {
			datas.remove(position);
			isSuccess = true;
		}
		return isSuccess;
	}
	public void redraw(){
		notifyDataSetChanged();
	}
	private class ViewHolder{
		public LinearLayout contrain;
		public ImageView clientIcon;
		public TextView clientText;
		public TextView contentText;
		public TextView classText;
		public TextView timeText;
	}
	/**
	 * 释放资源，该对象不可再使用
	 */
	public void release(){
		// The list is cleared but not nulled, so getCount reports 0 afterwards.
		datas.clear();

	}
	/**
	 * Buckets the time elapsed since dateTime: under a minute gives 刚刚, then whole minutes, hours
	 * or days truncated, and from seven days on a yyyy-MM-dd date. A future date gives a negative
	 * interval and so also 刚刚, and a null date returns null.
	 */
	public String getTimeInterval(Date dateTime) {
		String tag = null;
		if (dateTime != null) {
			Date curDate = new Date();
			long interval = curDate.getTime() - dateTime.getTime();
			if (interval < 60 * 1000) {
				tag = "刚刚";
			} else if (interval < 60 * 60 * 1000) {
				// For example, 150,000 ms divided by 60,000 truncates to 2, giving 2分钟前.
				int time = (int) (interval / (60 * 1000));
				tag = time + "分钟前";
			} else if (interval < 24 * 60 * 60 * 1000) {
				int time = (int) (interval / (60 * 60 * 1000));
				tag = time + "小时前";
			} else if (interval < 7 * 24 * 60 * 60 * 1000) {
				int time = (int) (interval / (24 * 60 * 60 * 1000));
				tag = time + "天前";
			} else {
				tag = DateUtils.timeStampToStr(dateTime, "yyyy-MM-dd");
			}
		}

		return tag;
	}
	
	public void setTeamName(String getTeamName){
		// A null or empty name restores the placeholder class name rather than clearing the label.
		if (getTeamName != null && !TextUtils.isEmpty(getTeamName)) {
			this.teamName = getTeamName;
		} else {
			this.teamName = context.getResources().getString(R.string.class_name_useless);
		}
	}

	/**
	 * Tracks which post ids are expanded. On expand it adds an id to expandList once, on collapse
	 * it removes the id, and it ignores null or empty ids.
	 */
	private class TextExpandListener implements MoreTextView.ExpandListener{
		private String id = "";
		public TextExpandListener() {
		}
		public void setId(String id){
			this.id = id;
		}
		@Override
		public void expand(boolean isExpand) {
			if (id == null || TextUtils.isEmpty(id)) {
				
			} else {
				if(isExpand){
					if(!expandList.contains(id)){
						expandList.add(id);
					}
				}else{
					if(expandList.contains(id)){
						expandList.remove(id);
					}
				}
			}
		}
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
	 * casts to 5.
	 */
	public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
