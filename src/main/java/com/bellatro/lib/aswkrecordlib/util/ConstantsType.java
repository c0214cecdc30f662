/*
 * Declares four public static, non-final String fields, each holding a fixed identifier value.
 */
package com.bellatro.lib.aswkrecordlib.util;

public class ConstantsType {

	public static String COMMON_MICRO = "common_micro";
	public static String MICRO_COURSE = "micro_course";

	public static String SUCCESS = "success";
	public static String CLEANDATE = "cleanDate";

}
