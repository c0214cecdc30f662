/*
 * Holds subject id strings and sets the pressed-state tag background drawable that matches a
 * subject id on a view. resetBackground compares the id with the constants in order, and the first
 * match chooses the drawable. Ids it does not list fall back to a generic drawable.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.view.View;

import com.aldevik.smartschool.R;

/**
 * @desc 标签IDS
 * 
 */
public class TabIds {

    /**
     * Ids are compared as strings with equals, so "013" does not match "13".
     * COMPREHENSIVE_CLASS_ID and POLITICS_CLASS_ID are both "0".
     */
    public static final String COMPREHENSIVE_CLASS_ID = "0";// 综合
    public static final String YUWEN_CLASS_ID = "13";// 语文
    public static final String MATH_CLASS_ID = "14";// 数学
    public static final String PHYSICS_CLASS_ID = "16";// 物理
    public static final String ENGLIST_CLASS_ID = "41";// 英语
    public static final String CHEMISTRY_CLASS_ID = "17";// 化学
    public static final String BIOLOGY_CLASS_ID = "18";// 生物
    public static final String POLITICS_CLASS_ID = "0";// 政治
    public static final String HISTORY_CLASS_ID = "21";// 历史
    public static final String GEOGRAPHY_CLASS_ID = "20";// 地理
    public static final String SPORTS_CLASS_ID = "22";// 体育
    public static final String MUSIC_CLASS_ID = "24";// 音乐
    public static final String YISHU_CLASS_ID = "23";// 艺术
    public static final String ART_CLASS_ID = "25";// 美术
    public static final String INFORMATION_CLASS_ID = "61";// 信息技术
    public static final String LAODONGYUJISHU_CLASS_ID = "62";// 劳动与技术(没有对应的图标)
    public static final String SCIENCE_CLASS_ID = "15";// 科学
	public static final String SXPD_CLASS_ID = "11";// 思想品德

	public TabIds() {
	}

	/**
	 * 重置标签背景
	 * 
	 * @param view
	 *            标签控件
	 * @param tabId
	 *            课程ID
	 */
	public static void resetBackground(View view, String tabId) {
		// tabId must be non-null because equals is called on it. The first matching branch wins,
		// so "0" always takes the politics branch at this level.
		if (tabId.equals(YUWEN_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_yuwen_pressed);
		} else if (tabId.equals(MATH_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_math_pressed);
		} else if (tabId.equals(ENGLIST_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_englist_pressed);
		} else if (tabId.equals(POLITICS_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_politics_pressed);
		} else if (tabId.equals(SPORTS_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_sports_pressed);
		} else if (tabId.equals(PHYSICS_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_physics_pressed);
		} else if (tabId.equals(BIOLOGY_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_sports_pressed);
		} else if (tabId.equals(CHEMISTRY_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_englist_pressed);
		} else if (tabId.equals(SCIENCE_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_science_pressed);
		} else if (tabId.equals(GEOGRAPHY_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_geography_pressed);
		} else if (tabId.equals(MUSIC_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_music_pressed);
		} else if (tabId.equals(ART_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_art_pressed);
		} else if (tabId.equals(INFORMATION_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_informahion_pressed);
		} else if (tabId.equals(POLITICS_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_history_pressed);
		} else if (tabId.equals(HISTORY_CLASS_ID)) {
			view.setBackgroundResource(R.drawable.tag_checked_comprehensive_pressed);
		} else{
			view.setBackgroundResource(R.drawable.tag_checked_other_pressed);
		}

	}

}
