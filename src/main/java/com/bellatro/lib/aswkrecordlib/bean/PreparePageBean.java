/*
 * Mutable state of one image placed on a page before recording. MyRecordManager keeps one bean per
 * page number and creates an empty one on first request. It reads finalPath as the page background
 * when no later background file exists.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * 录制前放在页面上的图片：中心位置、尺寸、缩放、角度、是否锁定，
 * realPath 为原图路径，finalPath 为合成后的页面背景文件
 */
public class PreparePageBean {
	private float x;
	private float y;
	private int width;
	private int height;
	/**
	 * Both scales start at 1, so an untouched bean means no scaling. Position, size and angle
	 * start at 0.
	 */
	private float scaleX = 1;
	private float scaleY = 1;
	private float angle;
	private boolean locked;
	private String realPath;
	/**
	 * MyRecordManager.pageBackgroundPath uses this only if a file exists at the path.
	 */
	private String finalPath;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public String getFinalPath() {
		return finalPath;
	}

	public void setFinalPath(String finalPath) {
		this.finalPath = finalPath;
	}
}
