/*
 * Renders a homework list that mixes two kinds of rows, chosen by getType: type 1 rows are
 * HomeWordBean items, and every other type is a HomeTtitleBean date header. An item row shows a
 * coloured subject, expandable text, the class name, a relative modify time and an image grid that
 * opens a full-screen browser. The expanded state is kept in expandList by item id, so it follows
 * the item rather than the recycled view. For a head teacher, the menu button stores the row's id
 * and index in adapter fields and opens one shared popup; its edit and delete buttons hand that
 * pair to OnMenuClickListener. After release the row list is null, so addData, clearData and sort
 * must not be called again.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeTtitleBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Homewrod;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.MoreTextView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 
 * @ClassName: HomeWordContentListAdapter
 * @Description: 作业内容列表
 */
@SuppressLint("SimpleDateFormat")
public class HomeWordContentListAdapter extends BaseAdapter {

	/**
	 * Rows in display order; release sets this to null, and getCount and getItem then report an
	 * empty list.
	 */
	private ArrayList<Homewrod> datas;
	private Context context;
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat;

	private String unknowTime;
	/**
	 * The same resource string is shown as the class name on every item row.
	 */
	private String teamName;
	/**
	 * Ids of expanded items, as strings; TextExpandListener keeps each id here at most once.
	 */
	private ArrayList<String> expandList;

	private Sort sortTool;
	private CPopupWindow mWindow;
	private WaveView editBtn, deleteBtn;
	private View windowView;
	/**
	 * Natural width of the popup content, measured once and used to align the popup with the menu
	 * button.
	 */
	private int winWidth;
	/**
	 * Set by MenuClickListener before the popup opens and read by onclickListener, so both always
	 * describe the row whose menu was tapped last.
	 */
	private String id;
	private int index;

	public HomeWordContentListAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<Homewrod>();
		expandList = new ArrayList<String>();

		teamName = context.getResources().getString(R.string.class_name_useless);
		unknowTime = context.getResources().getString(R.string.time_useless);

		sortTool = new Sort();
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		mWindow = new CPopupWindow(context);
		windowView = inflater.inflate(R.layout.edit_option_layout, null);

		// Measuring with zero specs (UNSPECIFIED) yields the content's natural size before it is
		// attached anywhere.
		windowView.measure(0, 0);
		winWidth = windowView.getMeasuredWidth();

		editBtn = (WaveView) windowView.findViewById(R.id.edit_btn);
		deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
		editBtn.setWaveClickListener(onclickListener);
		deleteBtn.setWaveClickListener(onclickListener);
		mWindow.setContentView(windowView);
	}

	/**
	 * Closes the popup first, then forwards the stored id and index; with no listener set the tap
	 * only closes the popup.
	 */
	private WaveView.WaveClickListener onclickListener = new WaveView.WaveClickListener() {
		@Override
		public void onClick(View v) {
			if (mWindow != null && mWindow.isShowing())
				mWindow.dismiss();
			switch (v.getId()) {
			case R.id.edit_btn:
				// 编辑
				if (onMenuClickListener != null)
					onMenuClickListener.onMenuEditDown(id, index);
				break;
			case R.id.delete_btn:
				// 删除
				if (onMenuClickListener != null)
					onMenuClickListener.onMenuDeleteDown(id, index);
				break;
			}
		}
	};

	@Override
	public int getCount() {
		int count = 0;
		if (datas != null) {
			if (datas != null && datas.size() > 0)
				count = datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (datas != null) {
			if (position >= 0 && position < datas.size())
				obj = datas.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cache caches;
		// Each Cache carries its own grid adapter and listeners; they are created once per view
		// and rebound to the current row on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.homeword_item_layout, null);
			caches = new Cache();
			caches.title = convertView.findViewById(R.id.title_view);
			caches.titleDateText = (TextView) convertView.findViewById(R.id.date_text);
			caches.titleWeekText = (TextView) convertView.findViewById(R.id.week_text);
			caches.content = convertView.findViewById(R.id.content_view);
			caches.subjectText = (TextView) convertView.findViewById(R.id.subject_text);
			caches.menuBtn = convertView.findViewById(R.id.more_btn);
			caches.contentText = (MoreTextView) convertView.findViewById(R.id.content_text);
			caches.grid = (GridView) convertView.findViewById(R.id.image_grid);
			caches.classText = (TextView) convertView.findViewById(R.id.class_text);
			caches.timeText = (TextView) convertView.findViewById(R.id.time_text);
			caches.adapter = new PicturesGridViewAdapter(context, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
			caches.grid.setAdapter(caches.adapter);
			caches.gridlistener = new GridClickListener();
			caches.grid.setOnItemClickListener(caches.gridlistener);
			caches.expandListener = new TextExpandListener();
			caches.contentText.setExpandListener(caches.expandListener);
			caches.menuClickListener = new MenuClickListener();
			caches.menuBtn.setOnClickListener(caches.menuClickListener);
			convertView.setTag(caches);
		} else {
			caches = (Cache) convertView.getTag();
		}

		// Checked on every bind because a recycled view keeps whatever visibility its last row
		// left.
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.HEAD_TEACHER) {
			if (caches.menuBtn.getVisibility() == View.VISIBLE)
				caches.menuBtn.setVisibility(View.GONE);
		} else {
			if (caches.menuBtn.getVisibility() == View.GONE)
				caches.menuBtn.setVisibility(View.VISIBLE);
		}

		Homewrod data = (Homewrod) getItem(position);
		switch (data.getType()) {
		case 1:
			// 作业内容
			if (caches.content.getVisibility() == View.GONE)
				caches.content.setVisibility(View.VISIBLE);
			if (caches.title.getVisibility() == View.VISIBLE)
				caches.title.setVisibility(View.GONE);
			HomeWordBean item = (HomeWordBean) data;
			// Point the reused listeners at this row so menu taps and expand toggles act on the
			// right item.
			caches.menuClickListener.setPosition(position);
			caches.expandListener.setId(String.valueOf(item.getId()));
			if (item.getSubjectName() != null) {
				caches.subjectText.setText(item.getSubjectName() + context.getResources().getString(R.string.homeword_tag));
				setTitleColor(caches.subjectText, item.getSubjectCode());
			} else {
				caches.subjectText.setText(context.getResources().getString(R.string.homeword_unknow_subject));
				setTitleColor(caches.subjectText, "-1");
			}

			String content = null;
			if (item != null && item.getContent() != null && !TextUtils.isEmpty(item.getContent())) {
				content = item.getContent();
			} else {
				content = context.getResources().getString(R.string.error_content_is_empty);
			}

			// Restores the expanded or collapsed state recorded for this id.
			if (item != null && expandList.contains(String.valueOf(item.getId()))) {
				caches.contentText.setText(content, true);
			} else {
				caches.contentText.setText(content, false);
			}

			caches.classText.setText(teamName);
			// An empty date, the literal string "null", or text that does not parse as yyyy-MM-dd
			// HH:mm:ss all show the unknown-time text.
			try {
				if (item != null && item.getModifyDate() != null && !TextUtils.isEmpty(item.getModifyDate())
						&& !item.getModifyDate().equals("null")) {
					caches.timeText.setText(DateUtils.getTimeInterval(dateFormat.parse(item.getModifyDate())));
				} else {
					caches.timeText.setText(unknowTime);
				}
			} catch (Exception e) {
				caches.timeText.setText(unknowTime);
			}

			// Empty or null file URLs are dropped; the grid adapter is cleaned before adding so a
			// recycled grid does not keep the previous row's pictures, and the click listener gets
			// the same list, keeping grid positions aligned.
			if (item != null && item.getFiles() != null && item.getFiles().size() > 0) {
				ArrayList<String> urls = new ArrayList<String>();
				for (CommonFileModel file : item.getFiles()) {
					if (file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl()))
						urls.add(file.getFileUrl());
				}
				caches.gridlistener.updateData(urls);
				caches.adapter.clean();
				caches.adapter.add(urls);
				caches.adapter.redraw();
				caches.grid.setVisibility(View.VISIBLE);
			} else {
				caches.grid.setVisibility(View.GONE);
			}
			break;
		default:
			// 作业标题
			if (caches.content.getVisibility() == View.VISIBLE)
				caches.content.setVisibility(View.GONE);
			if (caches.title.getVisibility() == View.GONE)
				caches.title.setVisibility(View.VISIBLE);
			// Header rows show the weekday and full timestamp, or hide the weekday and show the
			// unknown-time text when no date is set.
			Date date = ((HomeTtitleBean) data).getDate();
			if (date != null) {
				if (caches.titleWeekText.getVisibility() == View.GONE)
					caches.titleWeekText.setVisibility(View.VISIBLE);
				caches.titleWeekText.setText(getWeekText(getWeekIndex(date)));
				caches.titleDateText.setText(dateFormat.format(date));
			} else {
				if (caches.titleWeekText.getVisibility() == View.VISIBLE)
					caches.titleWeekText.setVisibility(View.GONE);
				caches.titleDateText.setText(context.getResources().getString(R.string.time_useless));
			}
			break;
		}
		return convertView;
	}

	/**
	 * Appends to the end and ignores null; call sort and redraw afterwards to reorder and refresh.
	 */
	public void addData(Homewrod data) {
		if (data != null) {
			datas.add(data);
		}
	}

	public void clearData() {
		datas.clear();
	}

	public boolean deleteData(int index) {
		boolean result = false;
		if (datas != null) {
			if (index >= 0 && index < datas.size()) {
				datas.remove(index);
				result = true;
			}
		}
		return result;
	}

	public void redraw() {
		notifyDataSetChanged();
	}

	public void release() {
		datas.clear();
		datas = null;
	}

	/**
	 * Orders rows newest createDate first; the comparator casts every element to HomeWordBean, so
	 * a list holding header rows throws ClassCastException here.
	 */
	public void sort() {
		if (datas.size() > 0)
			Collections.sort(datas, sortTool);
	}

	/**
	 * 
	 * @Title: getWeekIndex
	 * @Description: 获取week下标，周一到周日对应下标 0~6
	 */
	private int getWeekIndex(Date date) {
		// Calendar counts Sunday as 1 through Saturday as 7; subtracting 2 maps Monday (2) to 0
		// and Saturday (7) to 5, and Sunday is moved to 6. A null date gives -1.
		int result = -1;
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int cacheIndex = cal.get(Calendar.DAY_OF_WEEK);
			if (cacheIndex != 1) {
				result = cacheIndex - 2;
			} else {
				result = 6;
			}
		}
		return result;
	}

	private String getWeekText(int index) {
		// Any index outside 0 to 6, such as -1 from a null date, returns null.
		String text = null;
		switch (index) {
		case 0:
			// 周一
			text = context.getResources().getString(R.string.course_monday);
			break;
		case 1:
			// 周二
			text = context.getResources().getString(R.string.course_tuesday);
			break;
		case 2:
			// 周三
			text = context.getResources().getString(R.string.course_wednesday);
			break;
		case 3:
			// 周四
			text = context.getResources().getString(R.string.course_thursday);
			break;
		case 4:
			// 周五
			text = context.getResources().getString(R.string.course_friday);
			break;
		case 5:
			// 周六
			text = context.getResources().getString(R.string.course_saturday);
			break;
		case 6:
			// 周日
			text = context.getResources().getString(R.string.course_sunday);
			break;
		}
		return text;
	}

	public String getTimeInterval(Date tag) {
		String text = null;

		if (tag != null) {
			// 当前时间
			Date current = new Date();

			// c is the elapsed time in milliseconds; integer division truncates, so 5,400,000 ms
			// (90 minutes) falls in the hour band and gives 1 hour ago.
			long c = current.getTime() - tag.getTime();
			long min = 60 * 1000;
			long h = 60 * min;
			long d = 24 * h;
			long w = 7 * d;
			if (c < min) {
				text = "刚刚";
			} else if (c < h) {
				text = c / min + "分钟前";
			} else if (c < d) {
				text = c / h + "小时前";
			} else if (c < w) {
				text = c / d + "天前";
			} else {
				// A week or more shows the calendar date instead of a relative time.
				text = DateUtils.timeStampToStr(tag, "yyyy-MM-dd");
			}
		}
		return text;
	}

	private void setTitleColor(TextView titleText, String code) {
		// Null or empty codes, and codes not listed below such as the "-1" passed for an unknown
		// subject, get the app colour.
		if (titleText != null && code != null && !TextUtils.isEmpty(code)) {
			if (code.equals("13")) {
				titleText.setTextColor(Color.parseColor("#18a360"));
			} else if (code.equals("14")) {
				titleText.setTextColor(Color.parseColor("#00a1cb"));
			} else if (code.equals("41")) {
				titleText.setTextColor(Color.parseColor("#967abc"));
			} else if (code.equals("0")) {
				titleText.setTextColor(Color.parseColor("#d04553"));
			} else if (code.equals("22")) {
				titleText.setTextColor(Color.parseColor("#d9452d"));
			} else if (code.equals("16")) {
				titleText.setTextColor(Color.parseColor("#427a9d"));
			} else if (code.equals("18")) {
				titleText.setTextColor(Color.parseColor("#d9452d"));
			} else if (code.equals("17")) {
				titleText.setTextColor(Color.parseColor("#967abc"));
			} else if (code.equals("15")) {
				titleText.setTextColor(Color.parseColor("#2d7bb9"));
			} else if (code.equals("20")) {
				titleText.setTextColor(Color.parseColor("#b1781e"));
			} else if (code.equals("24")) {
				titleText.setTextColor(Color.parseColor("#434a54"));
			} else if (code.equals("25")) {
				titleText.setTextColor(Color.parseColor("#616161"));
			} else if (code.equals("61")) {
				titleText.setTextColor(Color.parseColor("#113f8c"));
			} else if (code.equals("0")) {
				titleText.setTextColor(Color.parseColor("#5b3624"));
			} else if (code.equals("21")) {
				titleText.setTextColor(Color.parseColor("#db6d54"));
			} else {
				titleText.setTextColor(context.getResources().getColor(R.color.app_color));
			}
		} else {
			titleText.setTextColor(context.getResources().getColor(R.color.app_color));
		}
	}

	/**
	 * View holder for one list item, covering both the header part and the content part of the
	 * shared layout.
	 */
	private class Cache {
		public View title, content, menuBtn;
		public TextView titleDateText, titleWeekText, subjectText, timeText, classText;
		public GridView grid;
		public MoreTextView contentText;
		public PicturesGridViewAdapter adapter;
		public TextExpandListener expandListener;
		public GridClickListener gridlistener;
		public MenuClickListener menuClickListener;
	}

	/**
	 * 
	 * @ClassName: TextExpandListener
	 * @Description: 内容展开监听器
	 */
	private class TextExpandListener implements MoreTextView.ExpandListener {

		/**
		 * Empty until setId is called during binding; while it is empty, expand ignores toggles.
		 */
		private String id = "";

		public TextExpandListener() {

		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public void expand(boolean isExpand) {
			if (id != null && !TextUtils.isEmpty(id))
				if (isExpand) {
					// 展开
					if (!expandList.contains(id))
						expandList.add(id);
				} else {
					// 收起
					if (expandList.contains(id))
						expandList.remove(id);
				}
		}

	}

	/**
	 * 
	 * @ClassName: GridClickListener
	 * @Description: 图片点击器
	 */
	private class GridClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Private copy of the current row's image URLs; updateData clears it first, so it never
		 * mixes rows.
		 */
		private ArrayList<String> urls = new ArrayList<String>();

		public GridClickListener() {

		}

		public void updateData(ArrayList<String> urls) {
			this.urls.clear();
			if (urls != null && urls.size() > 0) {
				for (String str : urls) {
					if (str != null && !TextUtils.isEmpty(str))
						this.urls.add(str);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// Opens the image browser in mode 1 at the tapped picture; no images means no action.
			if (urls != null && urls.size() > 0) {
				Intent intent = new Intent(context, BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", 1);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 
	 * @ClassName: Sort
	 * @Description: homework排序器
	 */
	private class Sort implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			HomeWordBean b1 = (HomeWordBean) obj1;
			HomeWordBean b2 = (HomeWordBean) obj2;
			// Negating compareTo puts later creation dates first.
			int flag = b1.getCreateDate().compareTo(b2.getCreateDate()) * -1;
			return flag;
		}
	}

	/**
	 * Opens the edit and delete popup for the bound row, storing its id and index in the adapter
	 * before the popup appears.
	 */
	private class MenuClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			HomeWordBean item = (HomeWordBean) getItem(position);
			index = position;
			if (item != null) {
				id = String.valueOf(item.getId());
				// A second tap while the popup is open does nothing; xoff moves it left by the
				// popup width minus the button width (300 and 60 give -240), and yoff moves it up
				// by half the button height.
				if (!mWindow.isShowing()) {
					int xoff = -(winWidth - v.getWidth());
					int yoff = -(v.getHeight() / 2);
					mWindow.onShowDropDown(v, xoff, yoff);
				}
			}
		}
	}

	/**
	 * Receives the item id and its list index when edit or delete is chosen in the popup.
	 */
	public interface OnMenuClickListener {
		public void onMenuEditDown(String id, int index);

		public void onMenuDeleteDown(String id, int index);
	}

	private OnMenuClickListener onMenuClickListener;

	/**
	 * Passing null makes the popup buttons only dismiss the popup.
	 */
	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}
}
