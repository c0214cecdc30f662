/*
 * Read status of a notice, split into two lists of OANoticeReadModel that Gson fills from the JSON
 * keys "readed" and "unread". A list stays null when its key is missing from the response, so
 * callers should check before iterating.
 */
package com.aldevik.smartschool.entity.notice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OANoticeReadDataModel implements Serializable{
	/**
	 * 已读列表
	 */
	@SerializedName("readed")
	private ArrayList<OANoticeReadModel> readed;
	
	/**
	 * 未读列表
	 */
	@SerializedName("unread")
	private ArrayList<OANoticeReadModel> notRead;

	
	public ArrayList<OANoticeReadModel> getReaded() {
		return readed;
	}

	public void setReaded(ArrayList<OANoticeReadModel> readed) {
		this.readed = readed;
	}

	public ArrayList<OANoticeReadModel> getNotRead() {
		return notRead;
	}

	public void setNotRead(ArrayList<OANoticeReadModel> notRead) {
		this.notRead = notRead;
	}
}
