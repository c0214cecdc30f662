package com.aldevik.smartschool.interfaces;

/**
 * 办公通知作业项点击更多按钮事件监听
 *
 */
public interface OANoticeItemClickListener {
	/**
	 * item内点击事件监听
	 * @param id NoticeItem_NotifyRelation_Id / NoticeItem_ClassWork_Id
	 * @param position item下标
	 */
	void onNoticeItemClick(int id,int position);

}
