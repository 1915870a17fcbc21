/*
 * Checks MD5Util.getStringMD5 against known digests of "abc", the empty string and a CJK
 * character, expecting lowercase hex, and null for null.
 */
package com.fendaza.baidu.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MD5UtilTest {

	@Test
	public void knownVectorsAreLowercaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getStringMD5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getStringMD5(""));
		// UTF-8 bytes of "中" (e4 b8 ad)
		assertEquals("aed1dfbc31703955e64806b799b67645", MD5Util.getStringMD5("中"));
		assertNull(MD5Util.getStringMD5(null));
	}
}
