/*
 * Model written as the course property file. general is always present and carries the file
 * version from Constants. course stays null until setCourse is called.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

/**
 * property.json：general 为文件信息(版本)，course 为课程属性
 */
public class WeikeProperty {
	private General general = new General();
	private Course course;

	public General getGeneral() {
		return general;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public static class General {
		/**
		 * Read from Constants.FILE_VERSION when each instance is built, so every new property
		 * reports the current version.
		 */
		public String fileVersion = Constants.FILE_VERSION;
	}

	public static class Course {
		public String ownerId;
		public String ownerName;
		public int duration;
		public String createDate;
		public String title;
		public String learnGoal;
		public String MD5code;
		public String subjectName;
		public String subjectCode;
		public String gradeName;
		public String gradeCode;
	}
}
