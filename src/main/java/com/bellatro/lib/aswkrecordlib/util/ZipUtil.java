/*
 * Packs a list of files and directories into a zip archive, and extracts either every entry or one
 * named entry. Zipping walks directories recursively through addEntry, which writes a
 * slash-terminated entry for each directory before its children. Extraction resolves every entry
 * against the canonical target directory. Both directions share copy for the byte transfer, and
 * every IOException is caught, printed and reported as false.
 */
package com.bellatro.lib.aswkrecordlib.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 微课文件(.wkx)的打包与解包：文件放在根目录，目录连同其中的文件按相对路径存入
 */
public class ZipUtil {

	/**
	 * Missing parent directories of the archive are created first. Files that don't exist are
	 * skipped silently, so an empty or all-missing list still yields an empty archive and true.
	 */
	public static boolean zipFilesWithPassword(String zipPath, ArrayList<File> files) {
		File zipFile = new File(zipPath);
		if (zipFile.getParentFile() != null) {
			zipFile.getParentFile().mkdirs();
		}
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			for (File file : files) {
				if (file.exists()) {
					addEntry(out, file, "");
				}
			}
			// Closing inside the try lets an error while finishing the archive reach the catch and
			// return false; the finally call only matters on the failure paths.
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * The entry name is the parent prefix plus the file name. For example, directory img holding
	 * a.png gives "img/" and then "img/a.png", while a top-level file gives just its own name.
	 */
	private static void addEntry(ZipOutputStream out, File file, String parent) throws IOException {
		String name = parent + file.getName();
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			// When listFiles returns null, for example for an unreadable directory, only the
			// directory entry itself is written.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(out, child, name + "/");
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}

	/** 解压全部内容到 dir */
	public static boolean unZipFileWithPassword(String zipPath, String dir) {
		return unZip(zipPath, dir, null);
	}

	/** 只解压名为 entryName 的一项到 dir */
	public static boolean unZipSingleFileWithPassword(String zipPath, String dir, String entryName) {
		return unZip(zipPath, dir, entryName);
	}

	/**
	 * When only is null every entry is extracted; otherwise only the entry whose full name equals
	 * it exactly. Returns true only if at least one entry was extracted or created, so a missing
	 * name or an empty archive gives false.
	 */
	private static boolean unZip(String zipPath, String dir, String only) {
		ZipFile zip = null;
		boolean found = false;
		try {
			zip = new ZipFile(zipPath);
			// The root is made canonical so that the prefix test below compares fully resolved
			// paths.
			File root = new File(dir).getCanonicalFile();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (only != null && !only.equals(entry.getName())) {
					continue;
				}
				File target = new File(root, entry.getName()).getCanonicalFile();
				// Entries whose resolved path does not start with the root path, such as names
				// with ../ segments, are skipped and do not count as found.
				if (!target.getPath().startsWith(root.getPath())) {
					continue;
				}
				found = true;
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created because a file entry can appear without a separate directory
				// entry before it.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
			return found;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Copies in 8 KB chunks until read reports no more bytes; neither stream is closed here.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
