/*
 * Records one image event on a page: id, page number, event type, position, pixel size, source
 * name, angle, scale and time. All are plain mutable fields with matching getters and setters.
 */
package com.bellatro.lib.aswkplaylib.bean;

/**
 * 图片事件：eventType 1 添加、2 移动、3 缩放、4 旋转、5 抬起、6 移除；
 * source 为 resources/ 下的文件名，time 为相对录制开始的毫秒数。
 */
public class ImageBean {
	private int id;
	private int page;
	private int eventType;
	private float x;
	private float y;
	private int width;
	private int height;
	private String source;
	private float angle;
	private double scale;
	/**
	 * time is a float here, while PointBean and EraserBean keep their times as long.
	 */
	private float time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}
}
