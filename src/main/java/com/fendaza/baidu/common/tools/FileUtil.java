/*
 * Small java.io.File helpers: a null-tolerant existence check and recursive, depth-first deletion.
 */
package com.fendaza.baidu.common.tools;

import java.io.File;

public class FileUtil {

	/**
	 * 文件或目录是否存在，null 或空路径为 false
	 */
	public static boolean isFileExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/**
	 * 递归删除目录（含目录本身）
	 */
	public static boolean cleanDir(String dirPath) {
		return dirPath != null && delete(new File(dirPath));
	}

	private static boolean delete(File f) {
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion. Children are deleted first because File.delete fails on a non-empty
		// directory. The return value reflects only the top-level delete.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		return f.delete();
	}
}
