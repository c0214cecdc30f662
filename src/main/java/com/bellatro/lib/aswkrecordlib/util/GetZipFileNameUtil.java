/*
 * Returns a path's last 21 characters; shorter paths throw StringIndexOutOfBoundsException.
 */
package com.bellatro.lib.aswkrecordlib.util;

public class GetZipFileNameUtil {

	public static String getZipFileNameByPath(String zipFilePath){

		String nm = zipFilePath.substring(zipFilePath.length()-21, zipFilePath.length());
		
		return nm;
	}
}
