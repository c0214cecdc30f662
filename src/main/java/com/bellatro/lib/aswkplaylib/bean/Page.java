/*
 * Holds page data for playback. commands starts as an empty ArrayList, so a newly built page can
 * be appended to without a null check, but setCommands may replace it with any list, including
 * null.
 */
package com.bellatro.lib.aswkplaylib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页白板：页码、录制时的尺寸、背景图(resources/下的文件名)和按顺序记录的命令
 */
public class Page {
	private int index;
	private float width;
	private float height;
	private String background;
	private List<Command> commands = new ArrayList<Command>();

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public List<Command> getCommands() {
		return commands;
	}

	public void setCommands(List<Command> commands) {
		this.commands = commands;
	}
}
