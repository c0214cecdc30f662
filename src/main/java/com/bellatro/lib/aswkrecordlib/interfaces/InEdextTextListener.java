package com.bellatro.lib.aswkrecordlib.interfaces;

/**
 * 自定义文字回调
 */
public interface InEdextTextListener {
	/**
	 * 设置里文本移动的位置
	 * 
	 * @param fontId
	 *            文字id
	 * @param x
	 *            坐标x
	 * @param y
	 *            坐标y
	 * @param filePath
	 *            文字path
	 */
	public void onMoveText(int fontId, float x, float y, String filePath);

	/**
	 * 文本颜色改变
	 * 
	 * @param fontId
	 *            文字id
	 * @param x
	 *            坐标x
	 * @param y
	 *            坐标y
	 * @param filePath
	 *            文字path
	 * @param color
	 *            文字颜色
	 */
	public void onFontColor(int fontId, float x, float y, String filePath,
			String color);

	/**
	 * 文本大小改变
	 * 
	 * @param fontId
	 *            文字id
	 * @param x
	 *            坐标x
	 * @param y
	 *            坐标y
	 * @param filePath
	 *            文字path
	 * @param size
	 *            文字大小
	 */
	public void onFontSize(int fontId, float x, float y, String filePath,
			int size);

	/**
	 * 加入文字
	 */
	public void onAddText();
}
