/*
 * Checks DateFormatUtil against the current clock: the one-week test, a strict gap comparison, the
 * relative "ago" labels, parsing of expiry strings and the remaining-days label.
 */
package com.fendaza.baidu.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateFormatUtilTest {

	/**
	 * Offsets are in milliseconds; the extra minute or second in many cases keeps them clear of a
	 * unit boundary while the clock moves between calls.
	 */
	private static final long MIN = 60 * 1000L;
	private static final long DAY = 24 * 60 * MIN;

	@Test
	public void isOneWeekOnlyAfterSevenFullDays() {
		long now = System.currentTimeMillis();
		assertTrue(DateFormatUtil.isOneWeek(now - 7 * DAY - MIN));
		assertFalse(DateFormatUtil.isOneWeek(now - 6 * DAY));
	}

	@Test
	public void isBiggerThanNeedsMoreThanTheGap() {
		// The first time must be more than the gap ahead: 600001 - 300000 = 300001 > 300000 is
		// true, exactly 300000 is false, and a negative difference is false.
		assertTrue(DateFormatUtil.isBiggerThan(10 * MIN + 1, 5 * MIN, 5 * 60 * 1000));
		assertFalse(DateFormatUtil.isBiggerThan(10 * MIN, 5 * MIN, 5 * 60 * 1000));
		assertFalse(DateFormatUtil.isBiggerThan(5 * MIN, 10 * MIN, 5 * 60 * 1000));
	}

	@Test
	public void timeStampToDescPicksTheLargestUnit() {
		long now = System.currentTimeMillis();
		// Zero gets no label; otherwise the largest whole unit is used, so 61 days reads as 2
		// months and 400 days as 1 year.
		assertNull(DateFormatUtil.timeStampToDesc(0));
		assertEquals("刚刚", DateFormatUtil.timeStampToDesc(now - 10 * 1000));
		assertEquals("5分钟前", DateFormatUtil.timeStampToDesc(now - 5 * MIN - 1000));
		assertEquals("3小时前", DateFormatUtil.timeStampToDesc(now - 3 * 60 * MIN - 1000));
		assertEquals("2天前", DateFormatUtil.timeStampToDesc(now - 2 * DAY - 1000));
		assertEquals("2个月前", DateFormatUtil.timeStampToDesc(now - 61 * DAY));
		assertEquals("1年前", DateFormatUtil.timeStampToDesc(now - 400 * DAY));
	}

	@Test
	public void expiryParsingAndRemainingDays() {
		assertTrue(DateFormatUtil.strToTimeStamp("2030-01-02 03:04:05") > 0);
		// A bare number is taken as seconds and scaled to milliseconds; text in neither form gives
		// -1.
		assertEquals(1500000000000L, DateFormatUtil.strToTimeStamp("1500000000"));
		assertEquals(-1, DateFormatUtil.strToTimeStamp("soon"));
		// One day and a minute left reads as two days, so a part day counts in full; a time
		// already past gives null.
		assertEquals("剩余2天", DateFormatUtil.lastDays(System.currentTimeMillis() + DAY + MIN));
		assertNull(DateFormatUtil.lastDays(System.currentTimeMillis() - MIN));
	}
}
