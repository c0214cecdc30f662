/*
 * Binds a list of class activity records to rows showing an icon, title, state badge, time range,
 * place, comment, class name and creation age, falling back to string resources when a field is
 * missing or cannot be parsed. The list is filled by addData, emptied by clearData or release and
 * shrunk by deleteData; none of these notify, so callers call redraw afterwards. The constructor
 * builds one popup with edit and delete buttons. MenuClickListener stores the tapped row in the
 * shared index field and shows that popup; the wave click listener dismisses it and reports that
 * index to the OnMenuClickListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ClassActionListAdapter extends BaseAdapter {

	private ArrayList<ClassActionBean> datas;
	private LayoutInflater inflater;
	/**
	 * Formats start and finish times for display, as in "03月05日 14:30".
	 */
	private SimpleDateFormat dateFormat1;
	/**
	 * Parses creation dates, which must arrive as "yyyy-MM-dd HH:mm:ss".
	 */
	private SimpleDateFormat dateFormat2;
	private Context context;
	private CPopupWindow mWindow;
	private View windowView;
	private int winWidth;
	private WaveView editBtn;
	private WaveView deleteBtn;
	/**
	 * Row position last chosen through MenuClickListener; the popup buttons read it, so it holds
	 * only one row at a time.
	 */
	private int index;
	private OnMenuClickListener menuClickListener;
	private WaveView.WaveClickListener onclickListener = new WaveView.WaveClickListener() {
		@Override
		public void onClick(View arg0) {
			// Dismisses the popup before the listener runs.
			if (null != mWindow && mWindow.isShowing()) {
				mWindow.dismiss();
			}
			switch (arg0.getId()) {
			case R.id.edit_btn:// 编辑
				if (null != menuClickListener) {

					menuClickListener.onMenuEditDown(index);
				}
				break;
			case R.id.delete_btn:// 删除
				if (null != menuClickListener) {
					menuClickListener.onMenuDeleteDown(index);
				}
				break;
			default:
				break;
			}
		}
	};

	public ClassActionListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<ClassActionBean>();
		expandList = new ArrayList<String>();
		teamName = context.getResources().getString(R.string.class_name_useless);
		inflater = LayoutInflater.from(context);
		dateFormat1 = new SimpleDateFormat("MM月dd日 HH:mm");
		dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		mWindow = new CPopupWindow(context);
		windowView = inflater.inflate(R.layout.edit_option_layout, null);
		// Measures the popup content before it is ever shown, so its natural width is known for
		// positioning it against the tapped view.
		windowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		winWidth = windowView.getMeasuredWidth();
		editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
		deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
		editBtn.setWaveClickListener(onclickListener);
		deleteBtn.setWaveClickListener(onclickListener);
		mWindow.setContentView(windowView);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas == null || position < 0 || position >= datas.size() ? null : datas.get(position);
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
			convertView = inflater.inflate(R.layout.item_class_action_layout, null);
			holder.actionIconImage = (ImageView) convertView.findViewById(R.id.action_icon_imageview);
			holder.actionTitleText = (TextView) convertView.findViewById(R.id.action_title_text);
			holder.actionStateText = (TextView) convertView.findViewById(R.id.action_state_text);
			holder.actionDateText = (TextView) convertView.findViewById(R.id.action_date_text);
			holder.actionAddressText = (TextView) convertView.findViewById(R.id.action_address_text);
			holder.actionContentText = (TextView) convertView.findViewById(R.id.action_content_text);
			holder.actionClassText = (TextView) convertView.findViewById(R.id.action_class_text);
			holder.actionBuildDateText = (TextView) convertView.findViewById(R.id.action_build_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getItem returns null for a bad position, so each field below checks actionBean before
		// use.
		ClassActionBean actionBean = (ClassActionBean) getItem(position);
		String iconImageUrlPattern=null;
		if(actionBean!=null){
			iconImageUrlPattern="assets://"+actionBean.getActivityImage()+".png";
		}
		ImageLoaderUtil.getInstance(context).ImageLoader(iconImageUrlPattern, holder.actionIconImage, 0, R.drawable.img_class_action_no_pic);
		String title = context.getResources().getString(R.string.unknow_name);
		if (actionBean != null && actionBean.getName() != null && !TextUtils.isEmpty(actionBean.getName())) {
			title = ((ClassActionBean) actionBean).getName();
		}
		holder.actionTitleText.setText(title);
		// Stays -1 when either time is missing, which hides the badge. A result of 0 shows the end
		// badge, 1 not-started and 2 ongoing; any other value hides it.
		int state = -1;
		if (actionBean != null && actionBean.getStartTime() != null && actionBean.getFinishTime() != null) {
			state = Tool.getDateCha((actionBean.getStartTime()), (actionBean.getFinishTime()));
		}
		if (state == 0) {
			holder.actionStateText.setVisibility(View.VISIBLE);
			holder.actionStateText.setBackgroundResource(R.drawable.class_action_end_bg_rectangle_drawable);
			holder.actionStateText.setTextColor(context.getResources().getColor(R.color.color_class_action_end));
			holder.actionStateText.setText(context.getResources().getString(R.string.action_state_end));
		} else if (state == 1) {
			holder.actionStateText.setVisibility(View.VISIBLE);
			holder.actionStateText.setBackgroundResource(R.drawable.class_action_not_start_bg_rectangle_drawable);
			holder.actionStateText.setTextColor(context.getResources().getColor(R.color.color_class_action_not_start));
			holder.actionStateText.setText(context.getResources().getString(R.string.action_state_nostart));
		} else if (state == 2) {
			holder.actionStateText.setVisibility(View.VISIBLE);
			holder.actionStateText.setBackgroundResource(R.drawable.class_action_ongoing_bg_rectangle_drawable);
			holder.actionStateText.setTextColor(context.getResources().getColor(R.color.color_class_action_ongoing));
			holder.actionStateText.setText(context.getResources().getString(R.string.action_state_starting));
		} else {
			holder.actionStateText.setVisibility(View.GONE);
		}
		String timeInfo = "";
		// A null bean or an unparsable time throws, and any exception here swaps in the
		// time_useless text instead of a partial range.
		try {
			timeInfo = dateFormat1.format(DateUtils.parseDate(actionBean.getStartTime())) + " ~ "
					+ dateFormat1.format(DateUtils.parseDate(actionBean.getFinishTime()));
		} catch (Exception e) {
			timeInfo = context.getResources().getString(R.string.time_useless);
		}
		holder.actionDateText.setText((timeInfo));

		String address = context.getResources().getString(R.string.unknow_address);
		if (actionBean != null && actionBean.getPlace() != null && !TextUtils.isEmpty(actionBean.getPlace())) {
			address = actionBean.getPlace();
		}
		holder.actionAddressText.setText(address);

		String content = context.getResources().getString(R.string.error_content_is_empty);
		if (actionBean != null && actionBean.getComment() != null && !TextUtils.isEmpty(actionBean.getComment())) {
			content = actionBean.getComment();
		}

		holder.actionContentText.setText(content);

		holder.actionClassText.setText(teamName);

		try {
			// The literal text "null" is treated as a missing date. The age text comes from
			// DateUtils.getTimeInterval, not this class's own method of that name.
			if (actionBean != null && actionBean.getCreateDate() != null && !TextUtils.isEmpty(actionBean.getCreateDate()) && !actionBean.getCreateDate().equals("null")) {
				holder.actionBuildDateText.setText(DateUtils.getTimeInterval(dateFormat2.parse(actionBean.getCreateDate())));
			} else {
				holder.actionBuildDateText.setText(context.getResources().getString(R.string.time_useless));
			}
		} catch (Exception e) {
			holder.actionBuildDateText.setText(context.getResources().getString(R.string.time_useless));
		}

		return convertView;
	}

	/**
	 * 导入数据
	 */
	public void addData(ClassActionBean actionBean, int index) {
		// A null bean is ignored. index must lie between 0 and the current size, or ArrayList
		// throws IndexOutOfBoundsException.
		if (actionBean != null) {
			datas.add(index, actionBean);
		}

	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		datas.clear();
	}

	/**
	 * 删除数据
	 * 
	 * @param pos
	 * @return 是否删除成功
	 */
	public boolean deleteData(int pos) {
		boolean result = false;
		// An out-of-range position leaves the list unchanged and returns false.
		if (datas != null && pos >= 0 && pos < datas.size()) {
			datas.remove(pos);
			result = true;
		}
		return result;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	/**
	 * Empties only the data; the popup and its listeners remain in place.
	 */
	public void release() {
		datas.clear();
	}

	private class ViewHolder {
		public ImageView actionIconImage;
		public TextView actionTitleText;
		public TextView actionStateText;
		public TextView actionDateText;
		public TextView actionAddressText;
		public TextView actionContentText;
		public TextView actionClassText;
		public TextView actionBuildDateText;
	}

	/**
	 * Ids of expanded text blocks, kept by TextExpandListener.
	 */
	private ArrayList<String> expandList;
	private String teamName;
	private class TextExpandListener implements MoreTextView.ExpandListener {
		/**
		 * Starts empty, so expand does nothing until setId gives it a non-empty id.
		 */
		private String id = "";

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public void expand(boolean isExpanded) {
			if (id != null && !TextUtils.isEmpty(id)) {
				if (isExpanded) {
					// The contains check keeps each id at most once.
					if (!expandList.contains(id)) {
						expandList.add(id);
					}
				} else {
					if (expandList.contains(id)) {
						expandList.remove(id);
					}
				}
			}
		}
	}

	public void setTeamName(String className) {
		// A null or empty name falls back to the class_name_useless string.
		if (className != null && !TextUtils.isEmpty(className)) {
			teamName = className;
		} else {
			teamName = context.getResources().getString(R.string.class_name_useless);
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returns null for a null date. Ninety minutes ago is 5,400,000 ms, which is not under an hour
	 * but is under a day, so it gives 5,400,000 / 3,600,000 = 1, shown as "1小时前". A future date
	 * gives a negative difference and shows "刚刚", and anything seven days old or more falls
	 * through to DateUtils.formatDate.
	 */
	public String getTimeInterval(Date tag) {
		String str = null;
		if (tag != null) {
			Date now = new Date();
			long millis = now.getTime() - tag.getTime();
			if (millis < 60 * 1000) {
				str = "刚刚";
			} else if (millis < 60 * 60 * 1000) {
				str = (millis / (60 * 1000)) + "分钟前";
			} else if (millis < 24 * 60 * 60 * 1000) {
				str = (millis / (60 * 60 * 1000)) + "小时前";
			} else if (millis < 7 * 24 * 60 * 60 * 1000) {
				str = (millis / (24 * 60 * 60 * 1000)) + "天前";
			} else {
				str = DateUtils.formatDate(tag.getTime());
			}
		}
		return str;
	}

	private class MenuClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// The index is updated even while the popup is already showing, so the buttons act on
			// the last row tapped.
			index = position;
			if (!mWindow.isShowing()) {
				int viewWidth = v.getWidth();
				int viewHeight = v.getHeight();
				// With a popup 200 px wide, a 50 px view and a 40 px view height, the offsets are
				// -150 and -20, which pass to onShowDropDown.
				int tempX = -(winWidth - viewWidth);
				int tempY = -(viewHeight) / 2;
				mWindow.onShowDropDown(v, tempX, tempY);
			}
		}
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		menuClickListener = listener;
	}

	/**
	 * Both callbacks receive the row position held in index when the button was pressed.
	 */
	public interface OnMenuClickListener {
		public void onMenuEditDown(int pos);

		public void onMenuDeleteDown(int pos);
	}
}
