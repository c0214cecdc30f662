/*
 * Stores one eraser sample: its time, event type, the cX/cY and pX/pY coordinate pairs, old and
 * new pressure, pen size and color. All accessors store and return fields as they are, except
 * getPenColor, which converts the stored color text into an int.
 */
package com.bellatro.lib.aswkplaylib.bean;

/**
 * 橡皮擦点：eventType 1 按下、2 移动、3 抬起；time 为相对录制开始的毫秒数。
 * 颜色以 "#AARRGGBB" 文本存储(penColor)，读取时还原为 int。
 */
public class EraserBean {
	private long time;
	private int eventType;
	private float cX;
	private float cY;
	private float pX;
	private float pY;
	private int oldPressure;
	private int newPressure;
	private float penSize;
	private String penColor;
	private String penColorString;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public float getcX() {
		return cX;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public float getcY() {
		return cY;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	public float getpX() {
		return pX;
	}

	public void setpX(float pX) {
		this.pX = pX;
	}

	public float getpY() {
		return pY;
	}

	public void setpY(float pY) {
		this.pY = pY;
	}

	public int getOldPressure() {
		return oldPressure;
	}

	public void setOldPressure(int oldPressure) {
		this.oldPressure = oldPressure;
	}

	public int getNewPressure() {
		return newPressure;
	}

	public void setNewPressure(int newPressure) {
		this.newPressure = newPressure;
	}

	public float getPenSize() {
		return penSize;
	}

	public void setPenSize(float penSize) {
		this.penSize = penSize;
	}

	/**
	 * Drops the first character and parses the rest as hex through Long, so values with the top
	 * bit set still fit, then narrows the result to int. E.g. "#FF0000FF" parses to 0xFF0000FF,
	 * which becomes the int -16776961. Null or one-character text yields opaque black, and text
	 * that is not hex throws NumberFormatException.
	 */
	public int getPenColor() {
		if (penColor == null || penColor.length() < 2) {
			return 0xff000000;
		}
		return (int) Long.parseLong(penColor.substring(1), 16);
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}

	/**
	 * penColorString is kept separately; getPenColor never reads it.
	 */
	public String getPenColorString() {
		return penColorString;
	}

	public void setPenColorString(String penColorString) {
		this.penColorString = penColorString;
	}
}
