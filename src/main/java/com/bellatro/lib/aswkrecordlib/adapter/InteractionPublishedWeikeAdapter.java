/*
 * Shows published weike entries with a title, start and finish times formatted as yyyy-MM-dd
 * HH:mm:ss, an unfinished count, the number of items in getRealMicroList, and an icon that depends
 * on whether the finish time is still ahead of now. updateContent swaps the list reference and
 * redraws.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeikePublishedModel;
import com.bellatro.lib.aswkrecordlib.util.DateTimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InteractionPublishedWeikeAdapter extends BaseAdapter {
    private List<WeikePublishedModel> contentList = null;
	
	private Context mContext;
	
	private Resources mResource;
	
	public InteractionPublishedWeikeAdapter(Context context,
			List<WeikePublishedModel> objects){
		this.contentList = objects;
		this.mContext = context;
		this.mResource = context.getResources();
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_lv_interaction_published_weike, null);
			viewHolder.tv_weike_title = (TextView) convertView.findViewById(R.id.tv_weike_title);
			viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			viewHolder.tv_weikewxx = (TextView) convertView.findViewById(R.id.tv_weikewxx);
			viewHolder.tv_weike_count = (TextView) convertView.findViewById(R.id.tv_weike_count);
			viewHolder.tv_student_finished_imag = (ImageView) convertView.findViewById(
					R.id.tv_student_finished_imag);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder = (ViewHolder) convertView.getTag();
		WeikePublishedModel item = contentList.get(position);
		viewHolder.tv_weike_title.setText(item.getTitle());
		viewHolder.tv_start_time.setText(DateTimeUtil.getFormatDateCommonTime(item.getStartDate(),
				"yyyy-MM-dd HH:mm:ss"));
		viewHolder.tv_end_time.setText(DateTimeUtil.getFormatDateCommonTime(item.getFinishedDate(),
				"yyyy-MM-dd HH:mm:ss"));
		viewHolder.tv_weikewxx.setText(item.getUnFinishedCount());
		// A null list shows "0", and otherwise its size is shown as text.
		viewHolder.tv_weike_count.setText(item.getRealMicroList()==null?"0":(item.getRealMicroList().size()+""));
		// A finish time still in the future gets the wk_doing icon, and anything else, including a
		// time that cannot be parsed, gets wk_end.
		if(compareDate(item.getFinishedDate())){
			viewHolder.tv_student_finished_imag.setImageResource(R.drawable.wk_doing);
		}
		else
			viewHolder.tv_student_finished_imag.setImageResource(R.drawable.wk_end);
		return convertView;
	}
	
	/**
	 * Parses end_time with the pattern "yyyy-MM-dd hh:mm". It returns true only when the current
	 * moment is strictly before that time, and returns false after a ParseException.
	 */
	private boolean compareDate(String end_time){
		try{
			Date now = new Date(); 
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			Date date2 = dateFormat.parse(end_time);
			boolean before = now.before(date2);
			if(before)
				return true;
			else
				return false;
		}
	    catch(ParseException e){
          e.printStackTrace();
	    }
		return false;
	}
	
	private class ViewHolder{
		TextView tv_weike_title;
		TextView tv_start_time;
		TextView tv_end_time;
		TextView tv_weikewxx;
		TextView tv_weike_count;
		ImageView tv_student_finished_imag;
	}
	
	public void updateContent(List<WeikePublishedModel> contents){
		this.contentList = contents;
		notifyDataSetChanged();
	}
}
