/*
 * Receives the position of the tapped banner page.
 */
package com.bellatro.lib.aswkrecordlib.convenientbanner;

/**
 * banner的整个View的点击事件
 *
 */
public interface OnItemClickListener {
	public void onItemClick(int position);
}
