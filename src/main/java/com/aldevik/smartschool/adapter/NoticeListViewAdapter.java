/*
 * Adapter for a paged notice list. It is generic in T, but only items that are OANoticeEntity get
 * their fields bound. addData, deleteData, clearData and release change the list without
 * notifying, so callers call redraw afterwards to refresh. The unread marker depends on both the
 * entity's read flag and the type set through setNoticeType.
 */
package com.aldevik.smartschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;
import com.aldevik.smartschool.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页 OA 通告列表
 */
public class NoticeListViewAdapter<T> extends BaseAdapter {
	/**
	 * Created empty in the constructor; every mutator changes this list in place.
	 */
	private List<T> datas; // 数据

	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Type value for notices the user published; rows shown with this type never get the unread
	 * marker.
	 */
	private final int OFFICE_MINE_PUBLISH_NOTICE = 3; // 我发布的通告

	/**
	 * Stays -1 until setNoticeType is called, and while it is -1 the unread marker is hidden as
	 * well.
	 */
	private int noticeType = -1; // 通告类型

	public void setNoticeType(int nType) {
		noticeType = nType;
	}

	/**
	 * 分页 OA 通告列表 适配器
	 * 
	 * @param context
	 */
	public NoticeListViewAdapter(Context context) {
		mContext = context;
		datas = new ArrayList<T>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return datas != null && position >= 0 && position < datas.size() ? datas
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_notice, null);
			holder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);
			holder.tvNoticeTitle = (TextView) convertView
					.findViewById(R.id.tvNoticeTitle);
			holder.tvNoticeSummary = (TextView) convertView
					.findViewById(R.id.tvNoticeSummary);
			holder.tvSender = (TextView) convertView.findViewById(R.id.tvSender);
			holder.tvNoticeTime = (TextView) convertView
					.findViewById(R.id.tvNoticeTime);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvPicCount = (TextView) convertView
					.findViewById(R.id.tvPicCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		T t = datas.get(position);

		if (t != null && t instanceof OANoticeEntity) {
			OANoticeEntity model = (OANoticeEntity) t;

			// 0 表示未读
			if (model.getHasRead() == 0) {
				holder.ivNew.setVisibility(View.VISIBLE);
			} else {
				holder.ivNew.setVisibility(View.GONE);
			}

			// 未指定类型或我发布的通告，不显示未读标志
			if (noticeType == -1 || noticeType == OFFICE_MINE_PUBLISH_NOTICE) {
				if (holder.ivNew.getVisibility() == View.VISIBLE) {
					holder.ivNew.setVisibility(View.GONE);
				}
			}

			holder.tvNoticeTitle.setText(model.getTitle());
			holder.tvNoticeSummary.setText(model.getContent());
			holder.tvSender.setText(model.getPosterName());

			// Shown when the post time is null or empty, both of which TextUtils.isEmpty catches.
			String timeStr = "暂无数据";
			if (!TextUtils.isEmpty(model.getPostTime())) {
				timeStr = Tool.getDateStr(model.getPostTime(),
						"yyyy-MM-dd HH:mm:ss");
			}

			holder.tvNoticeTime.setText(timeStr);

			// Rows with no attachment show the default picture and hide the count; otherwise the
			// first file's URL is loaded and the count shows the number of files, so three files
			// show "3".
			if (model == null || model.getFiles() == null
					|| model.getFiles().size() <= 0) {
				holder.ivPic.setImageResource(R.drawable.img_no_pic_default);
				holder.tvPicCount.setVisibility(View.GONE);
			} else {
				// The first entry of getFiles must be a CommonFileModel, or this cast throws
				// ClassCastException.
				ImageLoaderUtil.getInstance(mContext).ImageLoader(
						((CommonFileModel) model.getFiles().get(0)).getFileUrl(), holder.ivPic, 0,
						R.drawable.img_no_pic_default);
				holder.tvPicCount.setVisibility(View.VISIBLE);
				holder.tvPicCount.setText("" + model.getFiles().size()
						+ "");
			}
		}
		return convertView;
	}

	/**
	 * 在指定位置上添加指定数据
	 * 
	 * @param data
	 * @param index
	 */
	public void addData(T data, int index) {
		// Null data is ignored; index must be between 0 and the current size inclusive, or
		// List.add throws IndexOutOfBoundsException.
		if (data != null) {
			datas.add(index, data);
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		datas.clear();
	}

	/**
	 * 删除指定位置上的数据
	 * 
	 * @param position
	 * @return 是否删除成功
	 */
	public boolean deleteData(int position) {
		// Out-of-range positions return false instead of throwing.
		if (datas != null && position >= 0 && position < datas.size()) {
			datas.remove(position);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新
	 */
	public void redraw() {
		notifyDataSetChanged();
	}

	/**
	 * 界面销毁时,回收内存
	 */
	public void release() {
		// Empties the list the same way clearData does, without notifying.
		datas.clear();
	}

	private class ViewHolder {
		private ImageView ivNew; // 未读标志
		private TextView tvNoticeTitle; // 通告标题
		private TextView tvNoticeSummary; // 通告摘要
		private TextView tvSender; // 发送人
		private TextView tvNoticeTime; // 通告时间

		private ImageView ivPic; // 通告图片
		private TextView tvPicCount; // 通告图片数量
	}
}
