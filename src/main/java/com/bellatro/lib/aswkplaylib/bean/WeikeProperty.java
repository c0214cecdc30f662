/*
 * Nothing here assigns general or course, and there are no setters, so only code that writes
 * fields directly, such as a JSON reader, fills them.
 */
package com.bellatro.lib.aswkplaylib.bean;

/**
 * property.json 的读取模型：general.fileVersion 为文件版本，course 为课程信息
 */
public class WeikeProperty {
	private General general;
	private Course course;

	public General getGeneral() {
		return general;
	}

	public Course getCourse() {
		return course;
	}

	public static class General {
		public String fileVersion;
	}

	public static class Course {
		public String title;
		public String learnGoal;
	}
}
