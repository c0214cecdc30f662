/*
 * Generic contract for passing data of type T to a fragment, with an append flag and a boolean
 * result.
 */
package com.aldevik.smartschool.interfaces;

/**
 * 班级档案统计数据查询对象的接口
 * 
 */
public interface ITeacherArchiveStatisticsFragmentIngerface<T> {
	boolean updateFragmentData(T data, boolean isAppend);
}
