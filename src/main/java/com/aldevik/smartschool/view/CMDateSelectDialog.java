/*
 * A date-picker dialog with two pages over one inflated layout: a month calendar and a year wheel
 * listing 1900 to 2100. The year and date tabs switch between the pages, and the active tab's text
 * turns white while the other turns half-transparent. The calendar's item callback refreshes the
 * year, date and month-header labels. Picking a year on the wheel copies it into the calendar's
 * selected date and returns to the calendar page. In year-only mode confirm reports the wheel's
 * year as a string; otherwise it reports the calendar's Date, and the optional listener hears
 * onEnsure or onCancel just before the dialog closes.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期控件
 * 带有年份选择 （1900~2100年）
 * 
 */
public class CMDateSelectDialog extends Dialog implements WaveView.WaveClickListener{

	private LayoutInflater mInflater;
	private Resources resources;
	private View contentView;

	private WaveView yearSelectBtn;
	private TextView yearSelectText;
	private WaveView dateSelectBtn;
	private TextView dateSelectText;

	/**
	 * Looked up by the same id as the wheel, so showing or hiding this page toggles the wheel view
	 * itself.
	 */
	private View yearSelectLayout;
	private WheelView yearSelectWheel;
	private View dateSelectLayout;
	private CalendarView calendarView;

	private WaveView leftMonthBtn;
	private WaveView rightMonthBtn;
	private TextView selectYearNMonthText;

	private View ensureBtn;
	private View cancelBtn;

	/**
	 * Backs the wheel and is read by index in the wheel listener and on confirm, so it is refilled
	 * in place rather than replaced.
	 */
	private ArrayList<String> yearDatas=new ArrayList<String>();
	private int yearSelection=0;

	private SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy");
	private SimpleDateFormat dateFormat=new SimpleDateFormat("MM月dd日");
	private SimpleDateFormat yearNDateFormat=new SimpleDateFormat("yyyy年MM月");

	public CMDateSelectDialog(Context context) {
		super(context, R.style.dialog_style);
		init(context);
	}

	/**
	 * Everything is built here from the constructor, so the public setters below can be called
	 * right after construction and before show.
	 */
	private void init(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources=context.getResources();

		contentView = mInflater.inflate(R.layout.calendar_year_month_layout, null);
		yearSelectBtn=(WaveView) contentView.findViewById(R.id.year_select_btn);
		yearSelectText=(TextView) contentView.findViewById(R.id.year_select_text);
		dateSelectBtn=(WaveView) contentView.findViewById(R.id.date_select_btn);
		dateSelectText=(TextView) contentView.findViewById(R.id.date_select_text);

		yearSelectLayout=contentView.findViewById(R.id.year_select_wheel);
		yearSelectWheel=(WheelView) contentView.findViewById(R.id.year_select_wheel);
		dateSelectLayout=contentView.findViewById(R.id.date_select_layout);
		calendarView=(CalendarView) contentView.findViewById(R.id.calender_month);
		leftMonthBtn=(WaveView) contentView.findViewById(R.id.calendar_month_back_btn);
		rightMonthBtn=(WaveView) contentView.findViewById(R.id.calendar_month_forward_btn);
		leftMonthBtn.setAllowRepeat(true);
		rightMonthBtn.setAllowRepeat(true);
		selectYearNMonthText=(TextView) contentView.findViewById(R.id.calendar_month_year_month_txt);
		ensureBtn=contentView.findViewById(R.id.calendar_month_confirm_btn);
		cancelBtn=contentView.findViewById(R.id.calendar_month_cancle_btn);

		insideClickListener=new InsideClickListener();
		ensureBtn.setOnClickListener(insideClickListener);
		cancelBtn.setOnClickListener(insideClickListener);

		yearSelectBtn.setWaveClickListener(this);
		dateSelectBtn.setWaveClickListener(this);

		leftMonthBtn.setWaveClickListener(this);
		rightMonthBtn.setWaveClickListener(this);

		//更新日历View时的转换事件
		calendarView.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			@Override
			public void OnItemClick(Date downDate, String yearMonthStr,
					String dayOfWeek) {
				// A null date leaves all three labels unchanged. The date label is month and day
				// followed by the passed weekday text, or by "?" when that text is empty.
				if (downDate != null) {
					String year = yearFormat.format(downDate);
					if (year != null) {
						yearSelectText.setText(year);
					} else {
						yearSelectText.setText("?");
					}

					String date = dateFormat.format(downDate);
					if (dayOfWeek != null&&!TextUtils.isEmpty(dayOfWeek)) {
						date += dayOfWeek;
					} else {
						date += "?";
					}
					if (date != null) {
						dateSelectText.setText(date);
					} else {
						yearSelectText.setText("?");
					}

					String yearNDate = yearNDateFormat.format(downDate);
					if (yearNDate != null) {
						selectYearNMonthText.setText(yearNDate);
					} else {
						selectYearNMonthText.setText("????/?");
					}
				}

			}
		});

		//日历默认时间
		calendarView.setSelectDate(new Date());

		//填充年份选择wheel
		for(int i=1900;i<=2100;i++){
			yearDatas.add(""+i);
		}
		yearSelectWheel.setDatas(yearDatas);
		int yearSelectIndex = 0;
		try {
			// The wheel index is the year minus 1900, e.g. 2024 gives 124; if parsing fails the
			// index stays 0, which is 1900.
			yearSelectIndex = Integer.parseInt(yearFormat.format(new Date())) - 1900;
		} catch (Exception e) {
		}
		yearSelectWheel.setCurrentIndex(yearSelectIndex);
		//设置点击转换
		yearSelectWheel.setOnItemClickListener(new WheelView.WheelItemClickListener() {
			@Override
			public void onItemClick(int index) {
				// In year-only mode the tap is ignored here; the year is read from the wheel on
				// confirm instead.
				if(!isSelectYearOnly){
					int wheelIndex = 1900;
					try {
						// Falls back to 1900 when the entry cannot be parsed.
						wheelIndex = Integer.parseInt(yearDatas.get(index));
					} catch (Exception e) {
					}
					// Keeps the selected month and day and replaces only the year; Calendar is
					// lenient by default, so Feb 29 moved to a non-leap year becomes Mar 1.
					Date selectDate = calendarView.getSelectDate();
					Calendar c = Calendar.getInstance();
					c.setTime(selectDate);
					c.set(Calendar.YEAR, wheelIndex);
					calendarView.setSelectDate(c.getTime());
					//ui切换
					calendarView.setVisibility(View.VISIBLE);
					yearSelectLayout.setVisibility(View.GONE);
					yearSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
					dateSelectLayout.setVisibility(View.VISIBLE);
					dateSelectText.setTextColor(resources.getColor(R.color.white));
				}
			}
		});

		//对话框背景透明
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);
	}

	//*---------------------------对外操作---------------------------*
	/**
	 * 监听对话框选择结果的回调
	 * 
	 *
	 */
	public interface DateSelectListener{
		/**
		 * Listeners implement both overloads: the Date one fires in calendar mode, the String one
		 * (an entry of yearDatas) in year-only mode.
		 */
		public void onEnsure(Date date);
		public void onEnsure(String date);
		public void onCancel();
	}

	private InsideClickListener insideClickListener;
	private DateSelectListener conClickListener;
	/**
	 * Replaces any earlier listener; with null the dialog still closes on confirm or cancel, just
	 * without reporting.
	 */
	public void setConfirmationListener(DateSelectListener confirmationListener){
		this.conClickListener = confirmationListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_month_back_btn://左月份按钮
			if(calendarView!=null){
				calendarView.clickLeftMonth();
			}
			break;
		case R.id.calendar_month_forward_btn://右月份按钮
			if(calendarView!=null){
				calendarView.clickRightMonth();
			}
			break;
		case R.id.year_select_btn://显示年份选择
			if(yearSelectLayout!=null&&yearSelectLayout.getVisibility()==View.GONE){
				yearSelectLayout.setVisibility(View.VISIBLE);
				yearSelectText.setTextColor(resources.getColor(R.color.white));
				dateSelectLayout.setVisibility(View.GONE);
				dateSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
			}
			break;
		case R.id.date_select_btn://显示日期选择
			if(yearSelectLayout!=null&&yearSelectLayout.getVisibility()==View.VISIBLE){
				yearSelectLayout.setVisibility(View.GONE);
				yearSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
				dateSelectLayout.setVisibility(View.VISIBLE);
				dateSelectText.setTextColor(resources.getColor(R.color.white));
			}
			break;
		}
	}

	private boolean isSelectYearOnly=false;
	/**
	 * 设置是否只选择年份
	 * 
	 * @param selectYearOnly 是否只选择年份
	 */
	public void setSelectYearOnly(boolean selectYearOnly){
		// Passing false only clears the flag; it does not bring back the date tab or calendar
		// hidden by an earlier true.
		this.isSelectYearOnly=selectYearOnly;
		if(isSelectYearOnly){
			//直接显示年份
			yearSelectLayout.setVisibility(View.VISIBLE);
			//其他隐藏
			dateSelectBtn.setVisibility(View.GONE);
			dateSelectLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏所有东西
	 * 
	 */
	public void hideAllBtn(){
		findViewById(R.id.all_btn).setVisibility(View.GONE);
	}
	/**
	 * 设置确定按钮显示文字
	 * 
	 * @param text 文字
	 */
	public void setEnsureBtnText(String text){
		((TextView)ensureBtn).setText(text);
	}
	/**
	 * 设置年份选择的datas
	 * 
	 * @param maxYear 年份选择的上限
	 */
	public void setYearSelectWheelDatas(int maxYear){
		// Rebuilds the list from 1900 through maxYear inclusive, e.g. 2030 gives 131 entries, then
		// points the wheel at the current year's index computed as in init.
		yearDatas.clear();
		for(int i=1900;i<=maxYear;i++){
			yearDatas.add(""+i);
		}
		yearSelectWheel.setDatas(yearDatas);
		int yearSelectIndex = 0;
		try {
			yearSelectIndex = Integer.parseInt(yearFormat.format(new Date())) - 1900;
		} catch (Exception e) {
		}
		yearSelectWheel.setCurrentIndex(yearSelectIndex);
	}

	//*---------------------------内部操作---------------------------*
	private class InsideClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.calendar_month_cancle_btn://返回按钮
				// In calendar mode, cancel works in two steps: from the year page it first goes
				// back to the calendar, and only a second press reports onCancel and closes.
				if(!isSelectYearOnly&&yearSelectLayout!=null&&yearSelectLayout.getVisibility()==View.VISIBLE){
					//转换日历
					yearSelectLayout.setVisibility(View.GONE);
					yearSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
					dateSelectLayout.setVisibility(View.VISIBLE);
					dateSelectText.setTextColor(resources.getColor(R.color.white));
				}else{
					//回调
					if(conClickListener!=null){
						conClickListener.onCancel();
					}
					//关闭
					dismiss();
				}
				break;
			case R.id.calendar_month_confirm_btn://确定按钮
				// On the year page in calendar mode, confirm runs the wheel's own item listener
				// with the current index, which applies the year and returns to the calendar
				// without closing; a second confirm then reports the date.
				if(!isSelectYearOnly&&yearSelectLayout!=null&&yearSelectLayout.getVisibility()==View.VISIBLE){
					//激活点击事件
					yearSelectWheel.itemClickListener.onItemClick(yearSelectWheel.getCurrentIndex());
				}else{
					//回调
					if(conClickListener!=null){
						if(isSelectYearOnly){
							//只选择年份
							conClickListener.onEnsure(yearDatas.get(yearSelectWheel.getCurrentIndex()));
						}else{
							conClickListener.onEnsure(calendarView.getSelectDate());
						}
					}
					//关闭
					dismiss();
				}
				break;
			}
		}
	}
}
