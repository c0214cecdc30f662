/*
 * Shows evaluation scores as rows of item_look_up_evaluation_list, each with the day, check item,
 * score and checking teacher. setData replaces the list and redraws at once. getView turns an
 * English weekday name held in the date field into its Chinese form before display and leaves any
 * other value unchanged.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;

import java.util.ArrayList;
import java.util.List;

public class LookUpScoreListAdapter extends BaseAdapter {
	//布局填充加载器
	private LayoutInflater inflater;
	/**
	 * 上下文
	 */
	private Context mContext;
	//内容,评分项目列表
	private List<EvaluateScore> evaluateItems = new ArrayList<EvaluateScore>();

	/**
	 * 设置数据源
	 * @param list
	 */
	public void setData(List<EvaluateScore> list){
		// The list must not be null, because getCount calls size on it.
		evaluateItems = list;
		notifyDataSetChanged();
	}

	/**
	 * The item list starts empty, so the adapter can be attached to a view before any data
	 * arrives.
	 */
	public LookUpScoreListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return evaluateItems.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluateItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 首次创建时加载视图,之后复用已有视图
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_look_up_evaluation_list, null);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			holder.tvCheckItem = (TextView) convertView.findViewById(R.id.tvCheckItem);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			holder.tvExamineTeacher = (TextView) convertView.findViewById(R.id.tvExamineTeacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		EvaluateScore item = evaluateItems.get(position);
		String week = item.getDate();
		// The constant is on the left of each equals, so a null date falls through to the else
		// branch without throwing; "Friday" becomes 星期五, and any other text, such as a date
		// string, is shown as it is.
		if("Monday".equals(week)){
			week = "星期一";
		}else if("Tuesday".equals(week)){
			week = "星期二";
		}else if("Wednesday".equals(week)){
			week = "星期三";
		}else if("Thursday".equals(week)){
			week = "星期四";
		}else if("Friday".equals(week)){
			week = "星期五";
		}else if("Saturday".equals(week)){
			week = "星期六";
		}else if("Sunday".equals(week)){
			week = "星期日";
		}else{
			week = item.getDate();
		}
		holder.tvWeek.setText(week);
		holder.tvCheckItem.setText(item.getItemName());
		// The empty-string concatenation makes the score a String, so setText always receives text
		// whatever the score's type.
		holder.tvScore.setText("" + item.getScore() + "");
		holder.tvExamineTeacher.setText(item.getTeacherName());
		return convertView;
	}

	private class ViewHolder {
		/**
		 * 星期
		 */
		private TextView tvWeek;
		/**
		 * 检查项
		 */
		private TextView tvCheckItem;
		/**
		 * 分数
		 */
		private TextView tvScore;
		/**
		 * 检查老师
		 */
		private TextView tvExamineTeacher;
	}
}
