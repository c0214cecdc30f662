/*
 * Maps a numeric id to a file name and a type string; three plain fields with no checks on their
 * values.
 */
package com.bellatro.lib.aswkplaylib.bean;

/**
 * 资源文件：id 1 音频、2 封面、3 背景、4 logo；type 为 "Media" 或 "Image"
 */
public class Resource {
	private int id;
	private String file;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
