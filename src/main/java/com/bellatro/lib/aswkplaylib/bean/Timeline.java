/*
 * Plain mutable record of one timeline segment. The four-argument constructor sets every field at
 * once, and the empty one leaves all of them zero. start and end are long milliseconds, and no
 * check relates them.
 */
package com.bellatro.lib.aswkplaylib.bean;

/**
 * 时间线：从 start 到 end(毫秒)显示第 page 页；index 为时间线序号
 */
public class Timeline {
	private int index;
	private int page;
	private long start;
	private long end;

	public Timeline() {
	}

	public Timeline(int index, int page, long start, long end) {
		this.index = index;
		this.page = page;
		this.start = start;
		this.end = end;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}
}
