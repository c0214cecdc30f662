/*
 * Wraps Gson for converting JSON text to objects, to lists of objects, and back to text. Each
 * method creates its own Gson instance and turns empty input or any parse or serialization
 * exception into a null result, so callers must check for null rather than catch.
 */
package com.bellatro.lib.aswkrecordlib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ResolveJsonHelper 
 * @Description: 解析json数据工具类
 */
public class ResolveJsonHelper {

	/**
	 * 解析jsonobject数据
	 * @param className 解析到的类
	 */
	public static <T> T getModel(String jsonString, Class<T> className) {
		T t = null;
		if (TextUtils.isEmpty(jsonString)) {
			t = null;
		} else {
			Gson gson = new Gson();
			try {
				t = gson.fromJson(jsonString, className);
			} catch (Exception e) {
				System.out.println(e.toString());
				t = null;
			}
		}
		return t;
	}


	/**
	 * 解析jsonarray数据
	 * @param className 解析到的类
	 */
	public static <T> List<T> getModelArray(String result, Class<T> className) {
		List<T> t = null;
		// Empty or null input gives null, not an empty list.
		if (TextUtils.isEmpty(result)) {
			t = null;
		} else {
			t = new ArrayList<T>();
			try {
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				// getAsJsonArray throws IllegalStateException when the top-level value is not an
				// array. The catch then discards any elements already added and returns null.
				JsonArray Jarray = parser.parse(result).getAsJsonArray();

				for (JsonElement obj : Jarray) {
					T cse = gson.fromJson(obj, className);
					t.add(cse);
				}
			} catch (Exception e) {
				t = null;
			}
		}
		return t;
	}

	/**
	 * 对象转换为json字符串，失败或对象为null时返回null
	 */
	public static <T> String ObjectToJson(T object) {
		String string = null;
		if (object == null) {
			string = null;
		} else {
			Gson gson = new Gson();
			try {
				string = gson.toJson(object);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		return string;
	}

}
