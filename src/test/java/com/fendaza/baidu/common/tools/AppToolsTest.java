package com.fendaza.baidu.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AppToolsTest {

	@Test
	public void unicodeEscapesAreDecodedAndOtherTextKept() {
		assertEquals("\ud83d\ude04", AppTools.unicodeEsc2Unicode("\\ud83d\\ude04"));
		assertEquals("a\u4e2db\\uZZ", AppTools.unicodeEsc2Unicode("a\\u4e2db\\uZZ"));
		assertNull(AppTools.unicodeEsc2Unicode(null));
	}

	@Test
	public void areaShowsDistanceOnlyWhenNearAndKnown() {
		// about 1.1 km apart in Beijing
		assertEquals("1.11km", AppTools.getAreaLocation("北京 东城", "北京", "东城", 39.90, 116.40, "北京", "东城", 39.91, 116.40, 50d));
		// A different city gives back the first argument's text; so does a first place with no
		// district and no coordinates, below.
		assertEquals("上海 黄浦", AppTools.getAreaLocation("上海 黄浦", "上海", "黄浦", 31.23, 121.47, "北京", "东城", 39.91, 116.40, 50d));
		assertEquals("北京", AppTools.getAreaLocation("北京", "北京", null, null, null, "北京", null, 39.91, 116.40, 50d));
	}
}
