/*
 * Prints debug messages to standard output, and only when BuildConfig.DEBUG is true.
 */
package com.fendaza.baidu.common.tools;

import com.fendaza.baidu.BuildConfig;

public class LogUtils {

	/**
	 * 调试输出，只在调试构建中打印
	 */
	public static void SystemOut(String msg) {
		if (BuildConfig.DEBUG) {
			System.out.println(msg);
		}
	}
}
