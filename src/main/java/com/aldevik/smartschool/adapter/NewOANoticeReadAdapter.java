/*
 * Shows who has read a notice: each row has an avatar loaded through ImageLoaderUtil, a name and
 * an optional letter header. Rows are expected in order of first letter. A header appears only on
 * the first row carrying that letter, found by a linear scan of dataList. The public String
 * overload returns the index of the first entry that starts with a given character.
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
import com.aldevik.smartschool.entity.notice.OANoticeReadModel;

import java.util.ArrayList;

public class NewOANoticeReadAdapter extends BaseAdapter {
	private ArrayList<OANoticeReadModel> dataList=new ArrayList<OANoticeReadModel>();
	private LayoutInflater inflater;
	private Context context;
	public NewOANoticeReadAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Copies into the adapter's own list, so later changes to the caller's list do not reach the
	 * adapter until setData is called again.
	 */
	public void setData(ArrayList<OANoticeReadModel> dataList){
		this.dataList.clear();
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView= inflater.inflate(R.layout.item_notice_browse_details_list,null);
			holder.ivHead=(ImageView) convertView.findViewById(R.id.ivHead);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.tvTag=(TextView) convertView.findViewById(R.id.tvTag);
			holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		OANoticeReadModel mData=dataList.get(position);

		final String name = mData.getName();

		// The role text is hidden on every row, including recycled ones.
		holder.tvRole.setVisibility(View.GONE);
		holder.tvName.setText(name);

		ImageLoaderUtil.getInstance(context).ImageLoader(mData.getUserIcon(), holder.ivHead,90,R.drawable.head_image_default);

		//该首字母第一次出现的位置才显示分类标签
		if(position==getFirstLetterPosition(position) && !dataList.get(position).getFirstLetter().equals("@")){
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(dataList.get(position).getFirstLetter().toUpperCase());
		}else{
			holder.tvTag.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * 根据ListView的当前位置获取其首字母第一次出现的位置
	 */
	private int getFirstLetterPosition(int position) {
		String word=dataList.get(position).getFirstLetter();
		for(int i=0;i<dataList.size();i++){
			if(word.equals(dataList.get(i).getFirstLetter())){
				return i;
			}
		}
		return -1;
	}
	/**
	 * 根据首字母获取其第一次出现的位置
	 */
	public int getFirstLetterPosition(String str) {
		for(int i = 0; i<dataList.size(); i++) {
			if(str.charAt(0) == dataList.get(i).getFirstLetter().charAt(0)) {
				return i;
			}
		}
		return -1;
	}
	private class ViewHolder{
		public ImageView ivHead;
		public TextView tvName;
		public TextView tvTag;
		public TextView tvRole;
	}
}
