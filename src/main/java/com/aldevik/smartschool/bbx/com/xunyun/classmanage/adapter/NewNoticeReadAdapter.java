/*
 * Lists who has read a notice, with an avatar, a name and a colored role badge split out of the
 * user name. A letter header appears on the first row that has each first letter. setData replaces
 * the whole list and redraws. The public getFirstLetterPosition(String) lets an index bar jump to
 * the first row that starts with a letter. A header shows only at a letter's first occurrence in
 * the whole list, so each group gets one only when rows are ordered by first letter.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class NewNoticeReadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NoticeReadModel>	dataList;
	
	public NewNoticeReadAdapter(Context context) {
		this.dataList = new ArrayList<NoticeReadModel>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the items into the adapter's own list, so later changes to the caller's list are not
	 * seen; a null argument fails in addAll.
	 */
	public void setData(ArrayList<NoticeReadModel> dataList) {
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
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
			convertView = inflater.inflate(R.layout.item_notice_browse_details_list, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		NoticeReadModel model = dataList.get(position);
		// Both stay empty when the user name is empty, so reused rows show blank text instead of
		// stale values.
		String name = "";
		String role = "";
		if (!TextUtils.isEmpty(model.getUserName())) {
			// The name is the text before the first "的" and the role is the second segment, so
			// "Wang的父亲" gives name "Wang" and the father colors. With more than one "的", the text
			// after the second one is dropped.
			if (model.getUserName().contains("的")) {
				name = model.getUserName().split("的")[0];
				// A negative split limit keeps trailing empty strings, so a name ending in "的"
				// gets an empty role.
				role = model.getUserName().split("的", -1)[1];
				if (role.equals("母亲")) {
					holder.tvRole.setTextColor(context.getResources().getColor(R.color.color_mother));
					holder.tvRole.setBackgroundResource(R.drawable.bg_notice_browse_role_mother_drawable);
				}else if (role.equals("父亲")) {
					holder.tvRole.setTextColor(context.getResources().getColor(R.color.color_father));
					holder.tvRole.setBackgroundResource(R.drawable.bg_notice_browse_role_father_drawable);
				}else {
					holder.tvRole.setTextColor(context.getResources().getColor(R.color.color_family_member));
					holder.tvRole.setBackgroundResource(R.drawable.bg_notice_browse_role_other_drawable);
				}
			}else {
				// Without the separator, the whole user name is shown as both name and role, with
				// the "other" colors.
				name = model.getUserName();
				role = model.getUserName();
				holder.tvRole.setTextColor(context.getResources().getColor(R.color.color_other));
				holder.tvRole.setBackgroundResource(R.drawable.bg_notice_browse_role_other_drawable);
			}
		}
		holder.tvName.setText(name);
		holder.tvRole.setText(role);
		ImageLoaderUtil.getInstance(context)
			.ImageLoader(model.getUserIcon(), holder.ivHead, 90, R.drawable.head_image_default);
		
		// For first letters A, A, B, the headers appear at positions 0 and 2. Rows whose letter is
		// "@" never get a header.
		if(position == getFirstLetterPosition(position) && !dataList.get(position).getFirstLetter().equals("@")){
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(dataList.get(position).getFirstLetter().toUpperCase());
		}else{
			holder.tvTag.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * 获取当前条目首字母第一次出现的位置
	 * @param position
	 * @return
	 */
	private int getFirstLetterPosition(int position){
		// Scans from the start on every call, so each getView costs time in proportion to the list
		// length.
		int rePosition = -1;
		if(dataList != null){
			String firstLetter = dataList.get(position).getFirstLetter();
			int size = dataList.size();
			for(int i=0;i<size;i++){
				String item = dataList.get(i).getFirstLetter();
				if(firstLetter.equals(item)){
					rePosition = i;
					break;
				}
			}
		}
		
		return rePosition;
	}
	/**
	 * Compares only the first character of section and of each row's letter, and returns -1 when
	 * nothing matches. An empty section string fails at charAt(0).
	 */
	public int getFirstLetterPosition(String section){
		int rePosition = -1;
		if(dataList != null){
			int size = dataList.size();
			for(int i=0;i<size;i++){
				String item = dataList.get(i).getFirstLetter();
				if(section.charAt(0) == item.charAt(0)){
					rePosition = i;
					break;
				}
			}
		}
		
		return rePosition;
	}
	
	private class ViewHolder{
		public ImageView ivHead;
		public TextView tvName;
		public TextView tvRole;
		public TextView tvTag;
	}
	
}
