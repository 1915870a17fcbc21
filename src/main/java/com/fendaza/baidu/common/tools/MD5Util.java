/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.fendaza.baidu.common.tools;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * UTF-8 文本的 MD5，32 位小写十六进制；null 返回 null
	 */
	public static String getStringMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The mask b & 0xff turns the signed byte into the range 0..255, so it never
				// prints as negative. %02x keeps the leading zero, so 0x0a prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
