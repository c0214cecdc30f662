/*
 * Lists students by name with a finished-state icon and a checkbox. The checkbox state is kept in
 * selectMap keyed by user id rather than on the views, so it survives row recycling. The caller
 * routes item clicks to onItemClick, which toggles that user, redraws, then sends message 0 to the
 * handler when every listed user is selected and 1 otherwise. setSelectAll marks every listed user
 * but sends no message. getSeletcted returns the ids whose value is true.
 */
package com.bellatro.lib.aswkrecordlib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeikePublishedDetailModel.WeikeRecordListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractionPublishedWeikeDetailAdapter extends BaseAdapter {
	private List<WeikeRecordListModel> contentList = null;
	
	private Context mContext;
	
	private Resources mResource;
	
	private Handler handler;
	
	/**
	 * Holds false as well as true for users that have been clicked or set through setSelectAll.
	 */
	private Map<String, Boolean> selectMap;
	
	public InteractionPublishedWeikeDetailAdapter(Context context,
			List<WeikeRecordListModel> objects, Handler handler){
		this.contentList = objects;
		this.mContext = context;
		this.handler = handler;
		this.mResource = context.getResources();
		this.selectMap = new HashMap<String, Boolean>();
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
					.inflate(R.layout.item_lv_wk_published_detail_layout, null);
			viewHolder.tv_student_name_txt = (TextView) convertView.findViewById(R.id.tv_student_name_txt);
			viewHolder.tv_student_finished_imag = (ImageView) convertView.findViewById(R.id.tv_student_finished_imag);
			viewHolder.tv_student_finishe_time_txt = (TextView) convertView.findViewById(R.id.tv_student_finishe_time_txt);
			viewHolder.tv_student_handle_checkbox = (CheckBox) convertView.findViewById(R.id.tv_student_handle_checkbox);
			viewHolder.item_layout = convertView.findViewById(R.id.item_layout);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		WeikeRecordListModel item = contentList.get(position);
		viewHolder.tv_student_name_txt.setText(item.getUserName());
		// Flags "1", "2" and "3" choose the finished, unfinished and partly finished icons. Any
		// other value leaves the icon the recycled row had before.
		if(item.getFinishedFlag().equals("1"))
			viewHolder.tv_student_finished_imag.setImageResource(R.drawable.wk_finished);
		else if(item.getFinishedFlag().equals("2"))
			viewHolder.tv_student_finished_imag.setImageResource(R.drawable.wk_unfinished);
		else if(item.getFinishedFlag().equals("3"))
			viewHolder.tv_student_finished_imag.setImageResource(R.drawable.wk_partfinished);
		// A user with no entry in selectMap shows unchecked.
		viewHolder.tv_student_handle_checkbox
				.setChecked(selectMap.containsKey(item.getUserId())?
						selectMap.get(item.getUserId()):false);
		return convertView;
	}
	
	/**
	 * The first click on a user stores true, and each later click flips the stored value.
	 */
	public void onItemClick(String userId){
		if(selectMap.containsKey(userId))
			selectMap.put(userId, !(selectMap.get(userId)));
		else
			selectMap.put(userId, true);
		notifyDataSetInvalidated();
		checkIsSelectAll();
	}
	
	public void updateContent(List<WeikeRecordListModel> content){
		this.contentList = content;
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		TextView tv_student_name_txt;
		ImageView tv_student_finished_imag;
		TextView tv_student_finishe_time_txt;
		CheckBox tv_student_handle_checkbox;
		View item_layout;
	}
	
	/**
	 * Stops at the first user who is missing or stored as false. For example, values true, true,
	 * false send 1, and all true send 0. An empty list leaves isSelectAll false and sends 1.
	 */
	private void checkIsSelectAll(){
		boolean isSelectAll = false;
		for(int i = 0; i <contentList.size(); i ++){
			if(!selectMap.containsKey(contentList.get(i).getUserId())){
				isSelectAll = false;
				break;
			}
			else{
				if(selectMap.get(contentList.get(i).getUserId()))
					isSelectAll = true;
				else{
					isSelectAll = false;
					break;
				}
			}
		}
		if(isSelectAll){
			handler.sendEmptyMessage(0);
		}
		else{
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Passing false writes false for every user, and getSeletcted then skips all of them.
	 */
	public void setSelectAll(boolean flag){
		for(int i = 0; i <contentList.size(); i ++){
				selectMap.put(contentList.get(i).getUserId(),flag);
		}
		notifyDataSetInvalidated();
	}
	
	/**
	 * Iterates the whole map, so ids from a list replaced by updateContent can still be returned,
	 * because selectMap is never cleared.
	 */
	public List<String> getSeletcted(){
		List<String> selected = new ArrayList<String>();
		for(String userId:selectMap.keySet()){
			if(selectMap.get(userId))
				selected.add(userId);
		}
		return selected;
	}
}
