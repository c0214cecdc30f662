/*
 * Lists duty days. Each row shows the date, its weekday, and the students on duty that day as a
 * horizontal strip of avatars and names. setData, addData, clearData and deleteData change the
 * list without refreshing the view, so callers call redraw afterwards. Each row's edit button
 * opens DutySelectActivity for that entry, passing the team id set through setTeamId, and asks for
 * a result under request code 300.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutySelectActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 值日生Adapter
 */
public class DutyAdapter extends BaseAdapter{

	private ArrayList<DutyModel> datas;
	private Context context;
	private LayoutInflater inflater;
	private String teamId;

	/**
	 * When an edit button is clicked, context is cast to Activity, so it must be one.
	 */
	public DutyAdapter(Context context){
		this.context = context;
		datas = new ArrayList<DutyModel>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

    /**
     * Returns the adapter's own list, so changes made through it show after redraw.
     */
    public ArrayList<DutyModel> getDate(){
    	return datas;
    }

    /**设置数据*/
	public void setData(ArrayList<DutyModel> data){
		this.datas = data;
	}
	
	public void addData(DutyModel item){
		if (item != null) {
			this.datas.add(item);
		}
		
	}
	
	public void clearData(){
		this.datas.clear();
	}
	
	/**
	 * An index outside 0 to size-1 leaves the list unchanged and returns false.
	 */
	public boolean deleteData(int index){
		boolean result = false;
		if (index >= 0 && index < this.datas.size()) {
			this.datas.remove(index);
			result = true;
		}
		return result;
	}
	
	public void redraw(){
		this.notifyDataSetChanged();
	}
	
	public void setTeamId(String teamId){
		this.teamId = teamId;
	}

	@Override
	public int getCount() {
		// A list set to null counts as empty here.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		VH vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.duty_item_layout, null);
			vh = new VH();
			vh.date = (TextView) convertView.findViewById(R.id.tv_duty_item_date);
			vh.week = (TextView) convertView.findViewById(R.id.tv_duty_item_week);
			vh.edit = (TextView) convertView.findViewById(R.id.tv_duty_item_edit);
			vh.hsc = (HorizontalScrollView) convertView.findViewById(R.id.dutyContain);
			vh.llStudentContain = (LinearLayout) convertView.findViewById(R.id.student_contain);
			vh.noDataNotice = (TextView) convertView.findViewById(R.id.no_duty_notice);
			
			convertView.setTag(vh);
		} else {
			vh = (VH) convertView.getTag();
		}
		
		// The date text is cut at the first space, so a value with a time part after a space shows
		// only what comes before it; a value without a space is shown whole.
		DutyModel duty = datas.get(position);
		// 显示值日生日期
		int index = duty.getDutyDate().indexOf(" ");
		vh.date.setText(index == -1 ? duty.getDutyDate() : duty.getDutyDate().substring(0, index));
		
		// The weekday comes from parsing the same date string; if parsing yields null,
		// getWeekIndex returns -1 and getWeekText returns null.
		vh.week.setText(getWeekText(getWeekIndex(DateUtils.parsetDateYMD(duty
				.getDutyDate()))));
		
		// The row position is stored on the button because recycled rows reuse one button across
		// positions; the listener reads the position back at click time.
		vh.edit.setTag(position);
		vh.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				
				DutyModel data = datas.get(index);
				Intent intent = new Intent(context, DutySelectActivity.class);
				intent.putExtra(DutySelectActivity.DUTY_TAG, data);
				intent.putExtra(DutySelectActivity.TEAM_TAG, teamId);
				((Activity)context).startActivityForResult(intent, 300);
			}
		});
		// 判断当前值日生是否有值日生数据
		if (duty.getStudents() != null && duty.getStudents().size() > 0) {
			// The strip is rebuilt on every bind: old child views are removed first, otherwise a
			// recycled row would still show the previous day's students.
			vh.hsc.setVisibility(View.VISIBLE);
			vh.noDataNotice.setVisibility(View.GONE);
			
			vh.llStudentContain.removeAllViews();
			
			for (DutyModel.Duty student : duty.getStudents()) {
				View ll = inflater.inflate(R.layout.duty_item_student_layout, vh.llStudentContain,false);
				
				ImageView img = (ImageView) ll.findViewById(R.id.duty_item_duty_img);
				ImageLoaderUtil.getInstance(context).ImageLoader(
						student.getUserIcon(), img, 90,
						R.drawable.ic_big_boy_class_optimization);
				
				TextView tvItem = (TextView) ll.findViewById(R.id.duty_item_duty_name);
				tvItem.setText(student.getStudentName());
				
				vh.llStudentContain.addView(ll);
			}
		} else {// 当前值日生没有值日生学生
			// With no students, or a null student list, the strip is hidden and the no-duty notice
			// is shown.
			vh.hsc.setVisibility(View.GONE);
			vh.noDataNotice.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK to a Monday-based index: Monday (2) becomes 0, Saturday (7)
	 * becomes 5 and Sunday (1) becomes 6. A null date gives -1.
	 */
	private int getWeekIndex(Date date){
		int cacheIndex = -1;
		
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			
			cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
			cacheIndex = cacheIndex == 1 ? 6:(cacheIndex-2);
		}
		
		return cacheIndex;
	}
	
	
	/**
	 * Indexes 0 to 6 pick Monday through Sunday from the string resources; any other value, such
	 * as -1, returns null.
	 */
	private String getWeekText(int weekIndex){
		String week = null;
		switch (weekIndex) {
		case 0:
			week = context.getResources().getString(R.string.course_monday);
			break;
		case 1:
			week = context.getResources().getString(R.string.course_tuesday);
			break;
		case 2:
			week = context.getResources().getString(R.string.course_wednesday);
			break;
		case 3:
			week = context.getResources().getString(R.string.course_thursday);
			break;
		case 4:
			week = context.getResources().getString(R.string.course_friday);
			break;
		case 5:
			week = context.getResources().getString(R.string.course_saturday);
			break;
		case 6:
			week = context.getResources().getString(R.string.course_sunday);
			break;
		}
		
		return week;
	}

	private class VH{
		public TextView date;
		public TextView week;
		public TextView edit;
		public HorizontalScrollView hsc;
		public LinearLayout llStudentContain;
		public TextView noDataNotice;
	}

}
