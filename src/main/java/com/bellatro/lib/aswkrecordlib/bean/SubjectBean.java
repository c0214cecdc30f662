/*
 * Mutable subject row with id, name and use count. frequency is stored as text, so any numeric
 * comparison must parse it first.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * 学科：名称及使用次数(tb_subject)
 */
public class SubjectBean {
	private int id;
	private String subjectname;
	private String frequency;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
}
