/*
 * One entry in the personal-centre function list: a string id, an int image id and a title. Gson
 * fills functionId from the JSON key "id", and extending LitePal's DataSupport lets instances be
 * stored in the local database.
 */
package com.aldevik.smartschool.entity.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 用户个人中心的功能模块
 */
public class Function extends DataSupport implements Serializable
{

	@SerializedName("id")
	private String functionId;

	private int imageViewId;

	private String itemTitle;

	public String getFunctionId()
	{
		return functionId;
	}

	public void setFunctionId(String functionId)
	{
		this.functionId = functionId;
	}

	public int getImageViewId()
	{
		return imageViewId;
	}

	public void setImageViewId(int imageViewId)
	{
		this.imageViewId = imageViewId;
	}

	public String getItemTitle()
	{
		return itemTitle;
	}

	public void setItemTitle(String itemTitle)
	{
		this.itemTitle = itemTitle;
	}

}
