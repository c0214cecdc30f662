/*
 * Recursive deletion and directory creation helpers for plain files.
 */
package com.bellatro.lib.aswkplaylib.tool;

import java.io.File;

/**
 * 播放库的文件工具
 */
public class Tool {

	/**
	 * 删除文件或目录(含其下所有文件)
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error; children are removed first because a
			// non-empty directory cannot be deleted.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 生成目录
	 */
	public static boolean generatePath(String path) {
		File dir = new File(path);
		// Also returns true when the path already exists as a plain file.
		return dir.exists() || dir.mkdirs();
	}
}
