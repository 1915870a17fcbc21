/*
 * Writes an Android Bitmap to a file as a PNG. It creates the target directory first and reports
 * success as a boolean, returning false for null arguments or on any exception.
 */
package com.fendaza.baidu.common.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageTools {

	/**
	 * 把图片以 PNG 写到 dirPath/fileName，成功返回 true
	 */
	public static boolean saveBitmap(String dirPath, String fileName, Bitmap bm) {
		if (dirPath == null || fileName == null || bm == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// The result of mkdirs is ignored because an existing directory also returns false. A
			// real failure shows up as an exception when the stream is opened.
			new File(dirPath).mkdirs();
			out = new FileOutputStream(new File(dirPath, fileName));
			return bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
