/*
 * Drives three linked wheels, province, city and area, from a tree of CityCode entries, where each
 * entry's children fill the next wheel. At setup each wheel shows the first branch of the tree. A
 * change on one wheel rebuilds the wheels below it and moves them back to item 0. getCity and
 * getCityCode read the three current indexes back into the same tree, so the wheels and datas must
 * stay in step. setPicker rebinds only the province and city wheels to a new list.
 */
package com.aldevik.smartschool.view.timepopupwindow;

import android.content.Context;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.tool.Tool;

import java.util.ArrayList;

public class WheelNativePlace {

	/**
	 * Root of the tree; the province wheel lists these entries directly.
	 */
	private ArrayList<CityCode> datas ;

	private View view;

	private WheelView wv_Province;

	private WheelView wv_City;

	private WheelView wv_Area;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int screenheight;

	public WheelNativePlace(View view , ArrayList<CityCode> datas ) {
		super();
		this.view = view;
		this.datas = datas;
		setView(view);
		init() ;
	}

	/**
	 * 初始化
	 */
	private void init() {

		// With no data the wheels are never looked up, so all three wheel fields stay null.
		if(datas == null || datas.size() <= 0){
			return ;
		}

		final View timepickerview = view;
		Context context = view.getContext() ;
		wv_Province = (WheelView) timepickerview.findViewById(R.id.province);
		wv_Province.setAdapter(new OAStringWheelAdapter(datas));
		wv_Province.setCurrentItem(0);// 初始化时显示的数据

		wv_City = (WheelView) timepickerview.findViewById(R.id.city);
		// A null child list gives an empty wheel, because OAStringWheelAdapter counts null as zero
		// items.
		wv_City.setAdapter(new OAStringWheelAdapter(datas.get(0).getChildren()));
		wv_City.setCurrentItem(0);

		wv_Area = (WheelView) timepickerview.findViewById(R.id.area);

		// The area wheel needs a first city, so if the first province has no cities it gets an
		// empty adapter.
		if(datas.get(0).getChildren() != null && datas.get(0).getChildren().size() > 0){
			wv_Area.setAdapter(new OAStringWheelAdapter(datas.get(0).getChildren().get(0).getChildren()));
			wv_Area.setCurrentItem(0);
		}else{
			wv_Area.setAdapter(new OAStringWheelAdapter(null));
		}

		// 添加change事件
		OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Picking province index 2 shows datas[2]'s children on the city wheel and the
				// children of its first city on the area wheel, both reset to item 0.
				wv_City.setAdapter(new OAStringWheelAdapter(datas.get(newValue).getChildren()));
				wv_City.setCurrentItem(0);
				wv_Area.setAdapter(new OAStringWheelAdapter(datas.get(newValue).getChildren() != null && datas.get(newValue).getChildren().size() > 0 ? datas.get(newValue).getChildren().get(0).getChildren() : null));
				wv_Area.setCurrentItem(0);
			}
		};
		// 添加change事件
		wv_Province.addChangingListener(wheelListener_province);

		// 添加change事件
		OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The parent of the new city comes from the province wheel's current item, so the
				// two wheels must stay in step.
				wv_Area.setAdapter(new OAStringWheelAdapter(datas.get(wv_Province.getCurrentItem()).getChildren().get(newValue).getChildren()));
				wv_Area.setCurrentItem(0);
			}
		};
		// 添加change事件
		wv_City.addChangingListener(wheelListener_city);

		// 设置字体大小
		wv_Province.TEXT_SIZE = Tool.dip2px(context, 18);
		wv_City.TEXT_SIZE = Tool.dip2px(context, 18);
		wv_Area.TEXT_SIZE = Tool.dip2px(context, 18);

	}
	/**
	 * Rebinds province and city to a new list without touching the area wheel, and the province
	 * listener it adds updates only the city wheel.
	 */
	public void setPicker( final ArrayList<CityCode> datas ) {
		this.datas = datas;

		Context context = view.getContext() ;
		wv_Province = (WheelView) view.findViewById(R.id.province);
		wv_Province.setAdapter(new OAStringWheelAdapter(datas));
		wv_Province.setCurrentItem(0);// 初始化时显示的数据

		wv_City = (WheelView) view.findViewById(R.id.city);
		// The list must be non-empty because its first entry is read here.
		wv_City.setAdapter(new OAStringWheelAdapter(datas.get(0).getChildren()));
		wv_City.setCurrentItem(0);

		// 添加change事件
		OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_City.setAdapter(new OAStringWheelAdapter(datas.get(newValue).getChildren()));
				wv_City.setCurrentItem(0);
			}
		};
		// 添加change事件
		wv_Province.addChangingListener(wheelListener_province);

		// 设置字体大小
		wv_Province.TEXT_SIZE = Tool.dip2px(context, 18);
		wv_City.TEXT_SIZE = Tool.dip2px(context, 18);

	}

	/**
	 * 设置是否可循环滚动
	 *
	 */
	public void setCyclic(boolean cyclic) {
		wv_Province.setCyclic(cyclic);
		wv_City.setCyclic(cyclic);
		wv_Area.setCyclic(cyclic);
	}

	/**
	 * 获取当前选中的城市名称
	 *
	 */
	public String getCity() {
		// Joins the province, city and area names with no separator, and a missing city or area
		// name adds nothing; for example, names A and B with no area give "AB".
		StringBuffer sb = new StringBuffer();
		sb.append(wv_Province.getAdapter().getItem(wv_Province.getCurrentItem())).append(wv_City.getAdapter().getItem(wv_City.getCurrentItem()) == null ? "" : wv_City.getAdapter().getItem(wv_City.getCurrentItem())).append(wv_Area.getAdapter().getItem(wv_Area.getCurrentItem()) == null ? "" :wv_Area.getAdapter().getItem(wv_Area.getCurrentItem()));
		return  sb.toString();
	}
	
	/**
	 * 获取当前选中的城市编码
	 *
	 */
	public String getCityCode() {
		// Returns the deepest existing code: the area code when the selected city has areas, else
		// the city code when the province has cities, else the province code. A province with
		// cities whose selected city has no areas yields that city's code.
		return  (datas.get(wv_Province.getCurrentItem()).getChildren() != null && datas.get(wv_Province.getCurrentItem()).getChildren().size() > 0 && datas.get(wv_Province.getCurrentItem()).getChildren().get(wv_City.getCurrentItem()).getChildren() != null && datas.get(wv_Province.getCurrentItem()).getChildren().get(wv_City.getCurrentItem()).getChildren().size() > 0 ? datas.get(wv_Province.getCurrentItem()).getChildren().get(wv_City.getCurrentItem()).getChildren().get(wv_Area.getCurrentItem()).getCode() : (datas.get(wv_Province.getCurrentItem()).getChildren() != null && datas.get(wv_Province.getCurrentItem()).getChildren().size() > 0  ? datas.get(wv_Province.getCurrentItem()).getChildren().get(wv_City.getCurrentItem()).getCode() : datas.get(wv_Province.getCurrentItem()).getCode()));
	}
	

}
