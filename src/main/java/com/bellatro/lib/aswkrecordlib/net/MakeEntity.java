/*
 * Collects form fields in a list that callers fill through getParams, then make wraps them as a
 * UTF-8 URL-encoded form body for a POST.
 */
package com.bellatro.lib.aswkrecordlib.net;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：收集表单字段，生成 UTF-8 编码的表单实体
 */
public class MakeEntity {
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public List<NameValuePair> getParams() {
		return params;
	}

	/**
	 * Each call builds a new entity from the list as it is at that moment.
	 */
	public HttpEntity make() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
}
