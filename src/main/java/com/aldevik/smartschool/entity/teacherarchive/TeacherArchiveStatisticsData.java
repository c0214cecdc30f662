/*
 * Holds teacher archive statistics as two lists, finish and unFinish, with plain getters and
 * setters. Nothing here creates the lists, so either one is null until it is set.
 */
package com.aldevik.smartschool.entity.teacherarchive;

import java.util.ArrayList;

public class TeacherArchiveStatisticsData {
	/**
	 * 可完成列表
	 */
	private ArrayList<TeacherArchiveStatistics> finish;

	/** 不可完成列表 */
	private ArrayList<TeacherArchiveStatistics> unFinish;

	public ArrayList<TeacherArchiveStatistics> getFinish() {
		return finish;
	}

	public void setFinish(ArrayList<TeacherArchiveStatistics> finish) {
		this.finish = finish;
	}

	public ArrayList<TeacherArchiveStatistics> getUnFinish() {
		return unFinish;
	}

	public void setUnFinish(ArrayList<TeacherArchiveStatistics> unFinish) {
		this.unFinish = unFinish;
	}
}
