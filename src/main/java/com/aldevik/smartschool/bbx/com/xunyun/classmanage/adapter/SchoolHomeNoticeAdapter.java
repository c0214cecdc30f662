/*
 * Renders a mixed list of notice items and homework items, and picks the binding for each row by
 * the item's runtime type. Each row shows content, class name, a relative time, the first attached
 * file's thumbnail with the file count, a subject tag for homework only, and an unread marker for
 * the parent identity only. The constructor also builds one shared popup with edit and delete
 * buttons. MenuClickListener saves its position into the shared index field before it shows the
 * popup. The popup's button listener dismisses the popup and reports that index to the registered
 * OnMenuClickListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SchoolHomeNoticeAdapter<T> extends BaseAdapter
{
	private Context context;
	/**
	 * getView binds only SchoolHomeNoticeModel and HomeWordBean items. A row for any other type is
	 * returned without new data bound to it.
	 */
	private ArrayList<T> datas;
	/**
	 * Holds the string ids of items whose text is expanded, kept by TextExpandListener, with no
	 * duplicates.
	 */
	private ArrayList<String> expandList;
	private LayoutInflater inflater;
	private CPopupWindow mWindow;
	private SimpleDateFormat dateFormat;
	private OnMenuClickListener menuClickListener;
	/**
	 * winWidth is the measured popup width, used for the horizontal offset. index is shared:
	 * MenuClickListener writes it and the popup button listener reads it.
	 */
	private int winWidth, index;
	/**
	 * These are the fallback texts for missing class name, time and subject. teamName can be
	 * replaced through setTeamName.
	 */
	private String teamName, unknowTime, unknowSubject;
	private WaveView editBtn, deleteBtn;
	private View windowView;
	/**
	 * Read once at construction, so a later identity change does not affect this adapter.
	 */
	private Identity.IdentityType mIdentityType;

	public SchoolHomeNoticeAdapter(Context ctx)
	{
		context = ctx;
		datas = new ArrayList<T>();
		expandList = new ArrayList<String>();
		mIdentityType = Identity.getInstance().getIdentity();
		teamName = context.getResources().getString(R.string.class_name_useless);
		unknowTime = context.getResources().getString(R.string.time_useless);
		unknowSubject = context.getResources().getString(R.string.homeword_unknow_subject);
		inflater = LayoutInflater.from(context);
		// Parses postTime and modifyDate with a 24-hour pattern. A string that does not match
		// throws ParseException, which getView catches and then shows unknowTime.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		mWindow = new CPopupWindow(context);
		windowView = inflater.inflate(R.layout.edit_option_layout, null);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the content's natural
		// width. That width is needed for the offset before the popup is first shown.
		windowView.measure(0, 0);
		winWidth = windowView.getMeasuredWidth();
		editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
		deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
		// Both buttons share one listener, which tells them apart by view id.
		editBtn.setWaveClickListener(onclickListener);
		deleteBtn.setWaveClickListener(onclickListener);
		mWindow.setContentView(windowView);
	}

	@Override
	public int getCount()
	{
		return datas != null?datas.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return (datas != null && position >= 0 && position < datas.size())?datas.get(position):null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_school_home_notice_layout, null);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.item_content_text);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			holder.tvPicCount = (TextView) convertView.findViewById(R.id.tvPicCount);
			holder.classTxt = (TextView) convertView.findViewById(R.id.item_class_text);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.subjectTxt = (TextView) convertView.findViewById(R.id.item_subject_text);
			holder.unReadIcon = convertView.findViewById(R.id.item_unread_iv);
			// Each row holder gets one TextExpandListener that stays with the recycled row; setId
			// below rebinds it to the current item.
			holder.expandListener = new TextExpandListener();
			convertView.setTag(holder);
		}
		else
		{ holder = (ViewHolder) convertView.getTag(); }

		// Reads the list directly, so the position must be in range.
		T data = datas.get(position);
		String content = null;

		if(data instanceof SchoolHomeNoticeModel)
		{ // 家校 通知
			SchoolHomeNoticeModel seNotice = (SchoolHomeNoticeModel) data;
			if(seNotice != null && seNotice.getContent() != null && !TextUtils.isEmpty(seNotice.getContent()))
			{
				content = seNotice.getContent();
			}
			else
			{
				content = context.getResources().getString(R.string.error_content_is_empty);
			}
			holder.contentTxt.setText(content);

			if(seNotice != null && ("" + seNotice.getId() != null))
			{
				holder.expandListener.setId("" + seNotice.getId());
			}
			else
			{
				holder.expandListener.setId("");
			}

			// 显示班级名称
			try
			{
				// The literal text "null" counts as missing, and any exception also falls back to
				// teamName.
				if(seNotice != null && seNotice.getReceiverName() != null && !TextUtils.isEmpty(seNotice.getReceiverName()) && !seNotice.getReceiverName().equals("null"))
				{
					holder.classTxt.setText("" + seNotice.getReceiverName());
				}
				else
				{
					holder.classTxt.setText(teamName);
				}
			}
			catch(Exception e)
			{
				holder.classTxt.setText(teamName);
			}

			try
			{
				if(seNotice != null && seNotice.getPostTime() != null && !TextUtils.isEmpty(seNotice.getPostTime()) && !seNotice.getPostTime().equals("null"))
				{
					// Parses the stored time string, then formats it relative to now through
					// DateUtils.getTimeInterval.
					holder.timeTxt.setText(DateUtils.getTimeInterval(dateFormat.parse(seNotice.getPostTime())));
				}
				else
				{
					holder.timeTxt.setText(unknowTime);
				}
			}
			catch(Exception e)
			{
				holder.timeTxt.setText(unknowTime);
			}

			// INVISIBLE keeps the tag's layout space. The homework branch sets it VISIBLE again,
			// which matters when a row is recycled.
			holder.subjectTxt.setVisibility(View.INVISIBLE);

			if(seNotice != null && seNotice.getFiles() != null && seNotice.getFiles().size() > 0)
			{
				// Only the first file's URL is loaded, but the counter shows the total. For
				// example, three files show the first image and "3".
				ImageLoaderUtil.getInstance(context).ImageLoader(((CommonFileModel) seNotice.getFiles().get(0)).getFileUrl(), holder.ivPic, 0, R.drawable.img_no_pic_default);

				holder.tvPicCount.setText("" + seNotice.getFiles().size());
				holder.tvPicCount.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivPic.setImageResource(R.drawable.img_no_pic_default);
				// Hidden here; the other branch makes it visible again for recycled rows.
				holder.tvPicCount.setVisibility(View.GONE);
			}
			// Users who are not parents never see the marker. For parents it is shown only when
			// hasRead is 0.
			if(mIdentityType != Identity.IdentityType.PARENT)
			{
				holder.unReadIcon.setVisibility(View.GONE);
			}
			else
			{
				if(seNotice.getHasRead() == 0)
				{
					holder.unReadIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.unReadIcon.setVisibility(View.GONE);
				}
			}
		}

		if(data instanceof HomeWordBean)
		{ // 作业
			HomeWordBean homeNotice = (HomeWordBean) data;
			if(homeNotice != null && homeNotice.getContent() != null && !TextUtils.isEmpty(homeNotice.getContent()))
			{
				content = homeNotice.getContent();
			}
			else
			{
				content = context.getResources().getString(R.string.error_content_is_empty);
			}
			holder.contentTxt.setText(content);

			if(homeNotice != null && ("" + homeNotice.getId() != null))
			{
				holder.expandListener.setId("" + homeNotice.getId());
			}
			else
			{
				holder.expandListener.setId("");
			}

			try
			{
				if(homeNotice != null && homeNotice.getTeamName() != null && !TextUtils.isEmpty(homeNotice.getTeamName()) && !homeNotice.getTeamName().equals("null"))
				{
					holder.classTxt.setText("" + homeNotice.getTeamName());
				}
				else
				{
					holder.classTxt.setText(teamName);
				}
			}
			catch(Exception e)
			{
				holder.classTxt.setText(teamName);
			}

			try
			{
				if(homeNotice != null && homeNotice.getModifyDate() != null && !TextUtils.isEmpty(homeNotice.getModifyDate()) && !homeNotice.getModifyDate().equals("null"))
				{
					holder.timeTxt.setText(DateUtils.getTimeInterval(dateFormat.parse(homeNotice.getModifyDate())));
				}
				else
				{
					holder.timeTxt.setText(unknowTime);
				}
			}
			catch(Exception e)
			{
				holder.timeTxt.setText(unknowTime);
			}

			holder.subjectTxt.setVisibility(View.VISIBLE);
			try
			{
				if(homeNotice != null && homeNotice.getSubjectName() != null && !TextUtils.isEmpty(homeNotice.getSubjectName()) && !homeNotice.getSubjectName().equals("null"))
				{
					holder.subjectTxt.setText(homeNotice.getSubjectName());
				}
				else
				{
					holder.subjectTxt.setText(unknowSubject);
				}
			}
			catch(Exception e)
			{
				holder.subjectTxt.setText(unknowSubject);
			}

			// Colors the subject tag from the subject code; a missing or unmatched code gets the
			// "others" style.
			setTitleColor(holder.subjectTxt, homeNotice.getSubjectCode());

			if(homeNotice != null && homeNotice.getFiles() != null && homeNotice.getFiles().size() > 0)
			{
				ImageLoaderUtil.getInstance(context).ImageLoader(((CommonFileModel) homeNotice.getFiles().get(0)).getFileUrl(), holder.ivPic, 0, R.drawable.img_no_pic_default);

				holder.tvPicCount.setText("" + homeNotice.getFiles().size());
				holder.tvPicCount.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivPic.setImageResource(R.drawable.img_no_pic_default);
				holder.tvPicCount.setVisibility(View.GONE);
			}

			// 显示是否已读（0是未读）---only 家长	需要用
			if(mIdentityType != Identity.IdentityType.PARENT)
			{
				holder.unReadIcon.setVisibility(View.GONE);
			}
			else
			{
				if(homeNotice.getHasRead() == 0)
				{
					holder.unReadIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.unReadIcon.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * A null item is ignored, and an index outside 0..size throws. Call redraw afterwards.
	 */
	public void addData(T t, int index)
	{
		if(t != null)
		{ datas.add(index, t); }
	}

	public void clearData()
	{
		datas.clear();
	}

	public boolean deleteData(int index)
	{
		boolean isSuccess = false;
		if(datas != null && index >= 0 && index < datas.size())
		{
			datas.remove(index);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void redraw()
	{
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without refreshing; call redraw if the list view stays on screen.
	 */
	public void release()
	{
		datas.clear();
	}

	/**
	 * Buckets the elapsed milliseconds and divides them down with integer division. For example,
	 * 90000 ms gives 90000/60000 = 1 and "1分钟前"; 7200000 ms gives 2 and "2小时前". Seven days
	 * (604800000 ms) or more gives a yyyy-MM-dd date. A future tag gives a negative difference and
	 * so "刚刚". A null tag returns null.
	 */
	public String getTimeInterval(Date tag)
	{
		String interval = null;
		if(tag != null)
		{
			Date currentTime = new Date();
			long tempInterval = currentTime.getTime() - tag.getTime();
			if(tempInterval < 60000)
			{
				interval = "刚刚";
			}
			else if(tempInterval < 3600000)
			{
				interval = tempInterval / 60000 + "分钟前";
			}
			else if(tempInterval < 86400000)
			{
				interval = tempInterval / 3600000 + "小时前";
			}
			else if(tempInterval < 604800000)
			{
				interval = tempInterval / 86400000 + "天前";
			}
			else
			{
				interval = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
			}
		}
		return interval;
	}

	/**
	 * A null or empty name restores the resource default. The change affects only rows bound
	 * afterwards.
	 */
	public void setTeamName(String teamName)
	{
		if(teamName != null && !TextUtils.isEmpty(teamName))
		{
			this.teamName = teamName;
		}
		else
		{
			this.teamName = context.getResources().getString(R.string.class_name_useless);
		}
	}

	/**
	 * Compares the code string against a chain of literals, and the first matching branch decides
	 * the background and text color.
	 */
	private void setTitleColor(TextView titleText, String subjectCode)
	{
		Resources res = context.getResources();
		if(titleText != null && subjectCode != null && !TextUtils.isEmpty(subjectCode))
		{
			if(subjectCode.equals("13"))
			{
				titleText.setBackgroundResource(R.drawable.subject_yuwen_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_yuwen));
			}
			else if(subjectCode.equals("14"))
			{
				titleText.setBackgroundResource(R.drawable.subject_shuxue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_shuxue));
			}
			else if(subjectCode.equals("41"))
			{
				titleText.setBackgroundResource(R.drawable.subject_yingyu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_yingyu));
			}
			else if(subjectCode.equals("0"))
			{
				titleText.setBackgroundResource(R.drawable.subject_zhengzhi_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_zhengzhi));
			}
			else if(subjectCode.equals("22"))
			{
				titleText.setBackgroundResource(R.drawable.subject_tiyu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_tiyu));
			}
			else if(subjectCode.equals("16"))
			{
				titleText.setBackgroundResource(R.drawable.subject_wuli_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_wuli));
			}
			else if(subjectCode.equals("18"))
			{
				titleText.setBackgroundResource(R.drawable.subject_shengwu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_shengwu));
			}
			else if(subjectCode.equals("11"))
			{
				titleText.setBackgroundResource(R.drawable.subject_sixiangpinde_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_sixiangpinde));
			}
			else if(subjectCode.equals("17"))
			{
				titleText.setBackgroundResource(R.drawable.subject_huaxue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_huaxue));
			}
			else if(subjectCode.equals("15"))
			{
				titleText.setBackgroundResource(R.drawable.subject_kexue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_kexue));
			}
			else if(subjectCode.equals("20"))
			{
				titleText.setBackgroundResource(R.drawable.subject_dili_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_dili));
			}
			else if(subjectCode.equals("24"))
			{
				titleText.setBackgroundResource(R.drawable.subject_yinyue_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_yinyue));
			}
			else if(subjectCode.equals("25"))
			{
				titleText.setBackgroundResource(R.drawable.subject_meishu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_meishu));
			}
			else if(subjectCode.equals("61"))
			{
				titleText.setBackgroundResource(R.drawable.subject_xinxijishu_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_xinxijishu));
			}
			else if(subjectCode.equals("21"))
			{
				titleText.setBackgroundResource(R.drawable.subject_lishi_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_lishi));
			}
			else if(subjectCode.equals("0"))
			{
				titleText.setBackgroundResource(R.drawable.subject_zongheshijian_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_zongheshijian));
			}
			else
			{
				titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
				titleText.setTextColor(res.getColor(R.color.color_other));
			}
		}
		else
		{
			titleText.setBackgroundResource(R.drawable.subject_others_bg_rectangle_drawable);
			titleText.setTextColor(res.getColor(R.color.color_other));
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density 1.5
	 * gives 4.5 + 0.5 = 5.
	 */
	public int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Dismisses the popup first, then dispatches by button id. It passes the index saved by the
	 * last MenuClickListener click, and does nothing if no listener is registered.
	 */
	private WaveView.WaveClickListener onclickListener = new WaveView.WaveClickListener()
	{

		@Override
		public void onClick(View view)
		{
			if(mWindow != null && mWindow.isShowing())
			{
				mWindow.dismiss();
			}
			switch(view.getId())
			{
				case R.id.edit_btn:
					if(menuClickListener != null)
					{ menuClickListener.onMenuEditDown(index); }
					break;
				case R.id.delete_btn:
					if(menuClickListener != null)
					{ menuClickListener.onMenuDeleteDown(index); }
					break;
			}
		}
	};

	/**
	 * Opens the image browser at the tapped position over its own filtered URL list.
	 */
	private class GridClickListener implements AdapterView.OnItemClickListener
	{
		private ArrayList<String> urls;

		public GridClickListener()
		{
			urls = new ArrayList<String>();
		}

		public void updateData(ArrayList<String> urls)
		{
			// The list is cleared first, so each update replaces it, and null or empty URLs are
			// dropped.
			this.urls.clear();
			if(urls != null && urls.size() > 0)
			{
				for(String url : urls)
				{
					if(url != null && !TextUtils.isEmpty(url))
					{ this.urls.add(url); }
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// With no URLs a tap does nothing.
			if(urls != null && urls.size() > 0)
			{
				Intent intent = new Intent(context, BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", 1); // 设置可预览数量的模式
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Anchors the shared popup to the clicked view and records which row it belongs to.
	 */
	private class MenuClickListener implements View.OnClickListener
	{
		private int position;

		public void setPosition(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Saved before the showing check, so a click while the popup is open still updates the
			// target row.
			index = position;
			if(!mWindow.isShowing())
			{
				// For example, a popup 300 wide over an anchor 100 wide gives xoff -200, and an
				// anchor 80 high gives yoff -40. Both are passed to CPopupWindow.onShowDropDown.
				int xoff = -(winWidth - v.getWidth());
				int yoff = -v.getHeight() / 2;
				mWindow.onShowDropDown(v, xoff, yoff);
			}
		}
	}

	private class TextExpandListener implements MoreTextView.ExpandListener
	{
		private String id;

		public TextExpandListener()
		{
			id = "";
		}

		public void setId(String id)
		{
			this.id = id;
		}

		@Override
		public void expand(boolean isExpand)
		{
			// An empty id is ignored. Otherwise the id is added on expand only if absent and
			// removed on collapse only if present.
			if(id != null && !TextUtils.isEmpty(id))
			{
				if(isExpand)
				{
					if(!expandList.contains(id))
					{
						expandList.add(id);
					}
				}
				else
				{
					if(expandList.contains(id))
					{
						expandList.remove(id);
					}
				}
			}
		}
	}

	private class ViewHolder
	{
		public TextView contentTxt, classTxt, timeTxt, subjectTxt, tvPicCount;
		public ImageView ivPic;
		public GridClickListener gridlistener;
		public MenuClickListener menuClickListener;
		public PicturesGridViewAdapter adapter;
		public TextExpandListener expandListener;
		public View unReadIcon;
	}

	/**
	 * Both callbacks receive the index saved by MenuClickListener when the popup was opened.
	 */
	public interface OnMenuClickListener
	{
		void onMenuEditDown(int position);

		void onMenuDeleteDown(int position);
	}

	/**
	 * Replaces any earlier listener; null stops menu callbacks.
	 */
	public void setOnMenuClickListener(OnMenuClickListener listener)
	{
		menuClickListener = listener;
	}
}
