/*
 * Lists message modules in item_document_list rows, each with an icon, title, content, a relative
 * time and an unread-count badge. The model holds each icon as a drawable resource name, which
 * getBitmap resolves when the row is bound. setData swaps the list reference without notifying.
 * refreshData instead copies the new entries into the current list and then invalidates the view.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.entity.MessageFunctionListModel;

import java.util.List;

/**
 * 消息模块列表适配器
 */
public class MessageFunctionListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageFunctionListModel> mList;
	private LayoutInflater inflater;

	public MessageFunctionListAdapter(Context context,List<MessageFunctionListModel> list){
		mContext=context;
		inflater=(LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		mList=list;
	}
	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged before the rows
	 * redraw.
	 */
	public void  setData(List<MessageFunctionListModel> list){
		mList=list;
	}
	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_document_list, null, false);
			holder.tv_document_functionSpot=(TextView) convertView.findViewById(R.id.tv_document_functionSpot);
			holder.tv_document_name=(TextView) convertView.findViewById(R.id.tv_document_name);
			holder.tv_document_time=(TextView) convertView.findViewById(R.id.tv_document_time);
			holder.tv_document_content=(TextView) convertView.findViewById(R.id.tv_document_content);
			holder.iv_document_function=(ImageView) convertView.findViewById(R.id.iv_document_function);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		MessageFunctionListModel mDocumentListModel=mList.get(position);

		//小圆点
		if (mDocumentListModel.getItemNotificationsNum() > 0)
		{
			//如果小圆点数目大于0则显示
			holder.tv_document_functionSpot.setVisibility(View.VISIBLE);
			holder.tv_document_functionSpot.setText(mDocumentListModel.getItemNotificationsNum()+"");
		}
		else
		{
			//如果小圆点数目不大于0（即为0）则隐藏
			holder.tv_document_functionSpot.setVisibility(View.INVISIBLE);
		}
		//文本的标题名称
		holder.tv_document_name.setText(mDocumentListModel.getItemTitle());
		//内容
		holder.tv_document_content.setText(mDocumentListModel.getContent());
		//时间
		holder.tv_document_time.setText(DateUtils.getTimeInterval(mDocumentListModel.getTime()));
		//图片资源名
		holder.iv_document_function.setImageBitmap(getBitmap(mDocumentListModel.getItemImageUrl()));
		return convertView;
	}
	/**
	 * 按drawable资源名读取图片并返回
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url){
		Resources res = mContext.getResources();
		int resID = res.getIdentifier(url , "drawable", mContext.getApplicationInfo().packageName);
		Bitmap bmp = BitmapFactory.decodeResource(res, resID);
		return bmp;
	}
	private class ViewHolder{
		ImageView iv_document_function;
		TextView tv_document_functionSpot;
		TextView tv_document_name;
		TextView tv_document_time;
		TextView tv_document_content;
	}
	/**
	 * 用新数据替换列表内容并刷新
	 * @param dataList
	 */
	public void  refreshData(List<MessageFunctionListModel> dataList){
		// A null argument leaves the current rows untouched and sends no notification.
		if(dataList==null){
			return;
		}
		//先清空原来的数据
		mList.clear();
		//加入需要展示的数据
		for(MessageFunctionListModel model:dataList){
			mList.add(model);
		}
		notifyDataSetInvalidated();
	}

}
