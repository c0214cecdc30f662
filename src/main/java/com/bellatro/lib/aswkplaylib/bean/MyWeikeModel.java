/*
 * Top-level lesson model: owner, texture, start date, duration, pages with their command lists,
 * the resource table, timelines mapping time ranges to pages, an audio name, a version and
 * subtitles. Getters return the stored list instances themselves, so changes made through a
 * returned list alter the model.
 */
package com.bellatro.lib.aswkplaylib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课主文件 main.json 的数据模型
 */
public class MyWeikeModel {
	private String ownerId;
	private String ownerName;
	private String texture;
	// 录制开始时间 yyyy-MM-dd HH:mm:ss
	private String date;
	// 总时长(毫秒)
	private int duration;
	private boolean headShow;
	/**
	 * pages and timelines are declared as ArrayList and resources only as List, so the setters
	 * accept only those types.
	 */
	private ArrayList<Page> pages;
	private List<Resource> resources;
	private ArrayList<Timeline> timelines;
	private String audio;
	private String version;
	/**
	 * Subtitle entries are untyped Objects, so readers must check and cast each one.
	 */
	private ArrayList<Object> subTitles;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getTexture() {
		return texture;
	}

	public void setTexture(String texture) {
		this.texture = texture;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Being an int of milliseconds, the largest duration it can hold is about 24.8 days
	 * (2147483647 ms).
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isHeadShow() {
		return headShow;
	}

	public void setHeadShow(boolean headShow) {
		this.headShow = headShow;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public ArrayList<Timeline> getTimelines() {
		return timelines;
	}

	public void setTimelines(ArrayList<Timeline> timelines) {
		this.timelines = timelines;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<Object> getSubTitles() {
		return subTitles;
	}

	public void setSubTitles(ArrayList<Object> subTitles) {
		this.subTitles = subTitles;
	}
}
