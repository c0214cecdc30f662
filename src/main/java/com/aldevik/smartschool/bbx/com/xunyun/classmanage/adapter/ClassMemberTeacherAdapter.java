/*
 * Fills a list of class teachers: name, subject, head image and a head-teacher label shown only
 * for type "1". Rows are reused through a ViewHolder. Callers fill the data with addData and
 * clearData and must call notifyDataSetChanged themselves.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberTeacher;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 班级成员: the teachers of the class with their subject; type "1" marks the head teacher.
 */
public class ClassMemberTeacherAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Row order is exactly the order of insertion through addData.
	 */
	private ArrayList<MemberTeacher> datas = new ArrayList<MemberTeacher>();

	public ClassMemberTeacherAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_class_member_list, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvSubject = (TextView) convertView.findViewById(R.id.tvSubject);
			holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
			// The shared row layout has a tag and a camera view this list never uses; they are
			// hidden once at inflate and stay hidden in reused rows.
			convertView.findViewById(R.id.tvTag).setVisibility(View.GONE);
			convertView.findViewById(R.id.ivCamera).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberTeacher teacher = datas.get(position);
		holder.tvName.setText(teacher.getName());
		holder.tvSubject.setText(teacher.getSubjectName());
		// Set on every bind, because a reused row may come from a head teacher.
		holder.tvRole.setVisibility("1".equals(teacher.getType()) ? View.VISIBLE : View.GONE);
		holder.tvRole.setText(R.string.cm1_head_teacher);
		ImageLoaderUtil.getInstance(context).ImageLoader(teacher.getUserIcon(), holder.ivHead, 90,
				R.drawable.head_image_default);
		return convertView;
	}

	/**
	 * A null item is ignored. index must be between 0 and the current size, or ArrayList.add
	 * throws IndexOutOfBoundsException.
	 */
	public void addData(MemberTeacher data, int index) {
		if (data != null) {
			datas.add(index, data);
		}
	}

	public void clearData() {
		datas.clear();
	}

	private class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvSubject;
		TextView tvRole;
	}
}
