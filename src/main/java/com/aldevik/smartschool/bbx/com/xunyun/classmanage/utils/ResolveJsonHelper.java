/*
 * Converts JSON text into model objects or lists through Gson and turns objects back into JSON,
 * returning null or an error model instead of throwing. Every method builds a fresh Gson, and the
 * class keeps no state beyond its one lazily created instance. solveCommonJson reads a fixed
 * envelope of "result", "data" with "list" or "item", and "info". For any result other than "0" it
 * returns an ErrorInfoJsonModel in place of the requested type.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ErrorInfoJsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * Json解析工具类
 */
public class ResolveJsonHelper {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ResolveJsonHelper instance;
	private ResolveJsonHelper(){}
	public static ResolveJsonHelper getInstance() {
		if (instance == null) {
			instance = new ResolveJsonHelper();
		}
		return instance;
	}
	
	/**
	 * <p>单个对象Json解析</p>
	 * @param json 待解析的Json字符串
	 * @param className model类名
	 * @param <T> className.class
	 * <p>@return 返回className类型的对象，失败返回为null</p>
	 */
	public <T> T getModel(String json, Class<T> className) {
	    T item;
		// A null or empty string returns null without touching Gson, and a parse failure also
		// returns null after printing the exception.
		if(TextUtils.isEmpty(json))
			item = null;
		else {
			Gson gson = new Gson();
			try {
				item = gson.fromJson(json, className);
			} catch (Exception e) {
				System.out.println(e.toString());
				item = null;
			}
		}
		return item;
	}
	
	/**
	 * <p>数组多个对象Json解析</p> 
	 * @param arrayJson 数组对象json
	 * @param className model类名
	 * @param <T> className.class
	 * <p>@return 返回className类型的对象数组，json为空返回null</p>
	 */
	public <T> List<T> getModelArray(String arrayJson, Class<T> className) {
	    // If an element fails partway, the catch keeps what was added so far. For example, a
	    // three-element array whose third element fails returns a list of two. Text that is not a
	    // JSON array returns an empty list.
	    List<T> li;
	    if(TextUtils.isEmpty(arrayJson))
			li = null;
		else {
			li = new ArrayList<T>();
			try {
			    Gson gson = new Gson();
			    JsonParser parser = new JsonParser();
			    JsonArray Jarray = parser.parse(arrayJson).getAsJsonArray();
			    for(JsonElement obj : Jarray){
			    	T cse = gson.fromJson(obj, className);
			    	li.add(cse);
			    }
			} catch (Exception e) {
			    Log.i("gson解析问题", e.toString());
			}
		}
		return li;
	}
	
	/**
	 * <p>获取通过ArrayList封装好的数据</p>
	 * @param json Json对象字符串
	 * @return 返回ArrayList数据集
	 */
	public <T> ArrayList<T> getModelArrayList(String json,Class<T> className){
		// Unlike getModelArray, any failure returns null rather than a partial list.
		ArrayList<T> li;
		if(TextUtils.isEmpty(json))
			li = null;
		else {
			li = new ArrayList<T>();
			try {
			    Gson gson = new Gson();
			    JsonParser parser = new JsonParser();
			    JsonArray Jarray = parser.parse(json).getAsJsonArray();
			    for(JsonElement obj : Jarray){
			    	T cse = gson.fromJson(obj, className);
			    	li.add(cse);
			    }
			} catch (Exception e) {
			    Log.i("json解析错误", e.toString());
			    li = null;
			}
		}
		return li;
	}
	
	/**
	 * <p>JavaBean转Json格式</p>
	 * @param object javaBean对象
	 * @param <T> object.getClass()
	 * @return 返回字符串对象，转换失败返回null
	 */
	public <T> String ObjectToJson(T object) {
		// A null object returns null without calling Gson.
		if (object == null) {
			return null;
		}
		String json = null;
		Gson gson = new Gson();
		try {
			json = gson.toJson(object);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return json;
	}
	
	/**
	 * <p>根据result状态，判断返回的结果（item，list），并解析json对象</p>
	 * @param json 待解析的json字符串
	 * @param className 要转化成的model类名
	 * @param <T> 具体的JAVABUAN结构
	 * @return 返回具体的JAVABEAN
	 */
	public <T> ArrayList<T> solveCommonJson(String json, Class<T> className) {
		// Never returns null, and an empty json gives an empty list. Error entries are cast to T
		// unchecked, so generic erasure lets the add succeed and the ClassCastException only comes
		// when a caller reads an element as T. Callers should check instanceof ErrorInfoJsonModel
		// first.
		ArrayList<T> li = new ArrayList<T>();
		if (!(TextUtils.isEmpty(json))) {
			try {
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				T cse;
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject.optString("result").equals("0")) {
					String data = jsonObject.optString("data");
					// A missing "data" makes optString return "", which JSONObject rejects. The
					// catch then yields an error model whose msg is "json解析错误".
					JSONObject dataObject = new JSONObject(data);
					String list = dataObject.optString("list");
					String item = dataObject.optString("item");
					// optString gives "" for a missing key and "null" for a JSON null, so both are
					// skipped. When both "list" and "item" are present, only "list" is read.
					if (list != null && !list.equals("null") && !list.equals("")) {
						JsonArray Jarray = parser.parse(list).getAsJsonArray();
						for(JsonElement obj : Jarray){
					    	cse = gson.fromJson(obj, className);
					    	li.add(cse);
					    }
					} else if (item != null && !item.equals("null") && !item.equals("")){
						JsonObject Jobject = parser.parse(item).getAsJsonObject();
						cse = gson.fromJson(Jobject, className);
						li.add(cse);
					}
				} else {
					String info = jsonObject.optString("info");
					if (info != null && !info.equals("null") && !info.equals("")) {
						JsonObject Jobject = parser.parse(info).getAsJsonObject();
						cse = (T) gson.fromJson(Jobject, ErrorInfoJsonModel.class);
						li.add(cse);
					} else {
						ErrorInfoJsonModel info_model =  new ErrorInfoJsonModel();
						info_model.setDetail("服务器返回信息异常！");
						info_model.setMsg("信息异常");
						li.add((T) info_model);
					}
				}
			} catch (Exception e) {
			    Log.i("json解析错误", e.toString());
			    ErrorInfoJsonModel info_model =  new ErrorInfoJsonModel();
			    info_model.setDetail(e.toString());
			    info_model.setMsg("json解析错误");
			    li.add((T) info_model);
			}
		}
		return li;
	}
	
}
