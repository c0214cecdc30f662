/*
 * Binds a list of class-optimization students to rows that show a name, an avatar loaded through
 * ImageLoaderUtil and, on some rows, an upper-cased letter header. setData copies the caller's
 * entries into a list the adapter owns and asks the view to redraw. getView reuses inflated rows
 * through ViewHolder and shows the header only on the first row, anywhere in the list, whose first
 * letter matches its own, found by a linear scan. The public getFirstLetterPosition(String) maps a
 * letter to the index of the first matching row, or -1 when none matches.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;

import java.util.ArrayList;

public class ClassOptimizationStudentListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Owned by the adapter: setData empties and refills it, so later structural changes to the
	 * caller's list do not reach this one.
	 */
	private ArrayList<ClassOptimizationStudent> students = new ArrayList<ClassOptimizationStudent>();
	
	public ClassOptimizationStudentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Clearing before addAll makes each call replace the rows rather than append to them.
	 */
	public void setData(ArrayList<ClassOptimizationStudent> students) {
		this.students.clear();
		this.students.addAll(students);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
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
			convertView = inflater.inflate(R.layout.item_class_optimization_student_list, null);
			
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.ivStudentHead = (ImageView) convertView.findViewById(R.id.ivStudentHead);
			holder.tvStudentName = (TextView) convertView.findViewById(R.id.tvStudentName);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ClassOptimizationStudent student = students.get(position);
		
		holder.tvStudentName.setText(student.getStudentName());
		
		// A sex value of "1" picks one default drawable; any other value picks the other.
		ImageLoaderUtil.getInstance(context).ImageLoader(student.getUserIcon(), holder.ivStudentHead, 90,
				student.getSex().equals("1") ? R.drawable.ic_small_boy_class_optimization : R.drawable.ic_small_girl_class_optimization);
		
		// Shows a header only at the earliest row with this letter; e.g. letters [a, a, b] give
		// "A" at row 0, nothing at row 1 and "B" at row 2. A letter that comes back later in a
		// separate run gets no second header, and rows whose letter is "@" never get one.
		if (position == getFirstLetterPosition(position) && (!students.get(position).getFirstLetter().equals("@"))) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(students.get(position).getFirstLetter().toUpperCase());
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Compares whole first-letter strings with equals and returns the first matching index.
	 * Because it scans from 0, it costs O(n) for every row drawn.
	 */
	private int getFirstLetterPosition(int position) {
		String letter = students.get(position).getFirstLetter();
		int positionIndex = -1;
		int totalSize = students.size();
		
		for (int i = 0; i < totalSize; i++) {
			if (letter.equals(students.get(i).getFirstLetter())) {
				positionIndex = i;
				break;
			}
		}
		
		return positionIndex;
	}
	
	/**
	 * Compares only the first char of the argument with the first char of each student's letter,
	 * so "b" and "bc" both match a row whose letter starts with 'b'.
	 */
	public int getFirstLetterPosition(String letter) {
		int positionIndex = -1;
		int totalSize = students.size();
		
		for (int i = 0; i < totalSize; i++) {
			if (letter.charAt(0) == students.get(i).getFirstLetter().charAt(0)) {
				positionIndex = i;
				break;
			}
		}
		
		return positionIndex;
	}

	private class ViewHolder {
		private TextView tvTag;
		private ImageView ivStudentHead;
		private TextView tvStudentName;
	}
}
