/*
 * Demonstrates a month calendar shown in a popup. Tapping the title's back button opens the popup
 * relative to that button with Gravity.BOTTOM. The arrow buttons move the calendar one month back
 * or forward, and confirm or cancel just close the popup. Picking a day writes the year-month
 * string and the day number into two text views inside the popup. All popup views are created once
 * in initView and reused on every open.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;
import com.aldevik.smartschool.view.WaveView;

import java.util.Date;

public class CalendarUseExample extends Activity implements  WaveView.WaveClickListener,View.OnClickListener{

	
	
	private CPopupWindow mCPopupWindow;
	private WaveView relativeView;

	private CalendarView mCalendarView;
	
	private WaveView lastMonthBtn,nextMonthBtn;
	private TextView cancleBtn,confirmBtn;
	
	private TextView yearMonthText,dayText;
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_save_tittle_layout);
		mContext = this;
		// The back button gets two handlers: a plain click listener (calendarListener) and, after
		// the same view is looked up again, a wave click listener pointing at this activity. Both
		// branch on the same view ids.
		relativeView = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		relativeView.setOnClickListener(calendarListener);
		relativeView = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		relativeView.setWaveClickListener(this);
			
		// mCPopupWindow is created here, and both click handlers use it without a null check.
		initView();
	}



	@Override
	public void onClick(View v) {
		// One handler serves the title button and all four popup buttons, telling them apart by
		// view id. Any id not listed is ignored.
		switch (v.getId()) {
		case R.id.sub_page_title_back_btn:
			mCPopupWindow.onShow(relativeView,Gravity.BOTTOM,0,0);
			break;
		case R.id.calendar_month_back_btn:
			if(mCalendarView!=null){
				mCalendarView.clickLeftMonth();
			}
			break;
		case R.id.calendar_month_forward_btn:
			if(mCalendarView!=null){
				mCalendarView.clickRightMonth();
			}
			break;

		// Confirm and cancel behave the same here: both only close the popup, and the calendar's
		// current selection is not read.
		case R.id.calendar_month_confirm_btn:
			mCPopupWindow.dismiss();
			break;
		case R.id.calendar_month_cancle_btn:
			mCPopupWindow.dismiss();
			break;
		}
	}


	private View.OnClickListener calendarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sub_page_title_back_btn:
				mCPopupWindow.onShow(relativeView,Gravity.BOTTOM,0,0);
				break;
			case R.id.calendar_month_back_btn:
				if(mCalendarView!=null){
					mCalendarView.clickLeftMonth();
				}
				break;
			case R.id.calendar_month_forward_btn:
				if(mCalendarView!=null){
					mCalendarView.clickRightMonth();
				}
				break;

			case R.id.calendar_month_confirm_btn:
				mCPopupWindow.dismiss();
				break;
			case R.id.calendar_month_cancle_btn:
				mCPopupWindow.dismiss();
				break;
			}
		}
	};
	
	private void initView(){
		mCPopupWindow = new CPopupWindow(mContext);
		View viewss = LayoutInflater.from(mContext).inflate(R.layout.calendar_month_layout, null);
		mCPopupWindow.setContentView(viewss);
		mCPopupWindow.setAnimationStyle(R.style.class_select_spinner_popup_style);
		mCalendarView = (CalendarView) viewss.findViewById(R.id.calender_month);

		lastMonthBtn = (WaveView) viewss.findViewById(R.id.calendar_month_back_btn);
		nextMonthBtn = (WaveView) viewss.findViewById(R.id.calendar_month_forward_btn);
		cancleBtn = (TextView) viewss.findViewById(R.id.calendar_month_cancle_btn);
		confirmBtn = (TextView) viewss.findViewById(R.id.calendar_month_confirm_btn);
		
		lastMonthBtn.setWaveClickListener(this);
		nextMonthBtn.setWaveClickListener(this);
		cancleBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
		dayText = (TextView) viewss.findViewById(R.id.calendar_month_day_txt);
		yearMonthText = (TextView) viewss.findViewById(R.id.calendar_month_year_month_txt);
		
		// Starts the calendar on the current date.
		mCalendarView.setSelectDate(new Date());
		mCalendarView.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			
			@Override
			public void OnItemClick(Date downDate,String yearMonthStr, String dayOfWeek) {
				yearMonthText.setText(yearMonthStr);
				// getDate returns the day of the month, for example 15 for the 15th. Appending an
				// empty string turns it into a String, so setText does not treat the int as a
				// resource id.
				dayText.setText(downDate.getDate()+"");
			}
		});
	}
}
