/*
 * Mutable sample point. The copy constructor and update copy every field, so one Spot can be
 * reused for many samples without aliasing.
 */
package com.bellatro.lib.aswkrecordlib.brush;

/**
 * 笔迹上的一个采样点：坐标、大小、压力、时间和输入工具
 */
public class Spot {
	public float x;
	public float y;
	public float size;
	public float pressure;
	public long time;
	public int tool;

	public Spot() {
	}

	public Spot(Spot s) {
		update(s.x, s.y, s.size, s.pressure, s.time, s.tool);
	}

	public void update(float x, float y, float size, float pressure, long time, int tool) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.pressure = pressure;
		this.time = time;
		this.tool = tool;
	}
}
