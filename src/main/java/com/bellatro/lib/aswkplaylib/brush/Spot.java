package com.bellatro.lib.aswkplaylib.brush;

/**
 * 笔迹上的一个点：坐标、大小、压感、时间和工具类型，播放时复用同一个对象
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

	public void update(float x, float y, float size, float pressure, long time, int tool) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.pressure = pressure;
		this.time = time;
		this.tool = tool;
	}
}
