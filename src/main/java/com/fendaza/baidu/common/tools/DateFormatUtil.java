/*
 * Time helpers working on millisecond epoch values. They produce relative "ago" labels, check
 * elapsed weeks and gaps, format fixed date patterns in the CHINA locale, parse expiry times and
 * count remaining days. Every comparison with the present goes through getCurrentTime.
 */
package com.fendaza.baidu.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间均为毫秒
 */
public class DateFormatUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 距 pastMs 是否已满 7 天
	 */
	public static boolean isOneWeek(long pastMs) {
		return getCurrentTime() - pastMs >= 7 * DAY;
	}

	/**
	 * a 比 b 晚 gapMs 以上
	 */
	public static boolean isBiggerThan(long a, long b, long gapMs) {
		return a - b > gapMs;
	}

	/**
	 * 相对时间描述，如“5分钟前”；时间无效时返回 null
	 */
	public static String timeStampToDesc(long ms) {
		// Zero or negative input returns null. A time in the future gives a negative diff, which
		// falls into the first branch.
		if (ms <= 0) {
			return null;
		}
		long diff = getCurrentTime() - ms;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		} else if (diff < 365 * DAY) {
			// A month counts as 30 days and a year as 365. For example, 45 days gives "1个月前" and
			// 400 days gives "1年前".
			return diff / (30 * DAY) + "个月前";
		}
		return diff / (365 * DAY) + "年前";
	}

	public static String dateToStrNoYear(Date date) {
		// A new SimpleDateFormat is created on each call because that class is not thread-safe; it
		// formats in the device's default time zone.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	public static String getDateFromLongTimeWithTimeNoYear(long ms) {
		return dateToStrNoYear(new Date(ms));
	}

	/**
	 * 报名截止时间描述
	 */
	public static String buildDateDeadline(long ms) {
		return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(ms)) + " 截止";
	}

	/**
	 * 解析到期时间："yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd" 或秒/毫秒数字；失败返回 -1
	 */
	public static long strToTimeStamp(String str) {
		if (str == null) {
			return -1;
		}
		str = str.trim();
		if (str.matches("\\d+")) {
			long v = Long.parseLong(str);
			// Values below 100000000000 are taken as seconds and multiplied by 1000. For example,
			// 1000000000 becomes 1000000000000 ms, while a 13-digit millisecond value passes
			// through unchanged.
			return v < 100000000000L ? v * 1000 : v;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				// The patterns are tried in order, so a value with a time of day is parsed with
				// its time before the date-only pattern is tried.
				return new SimpleDateFormat(p, Locale.CHINA).parse(str).getTime();
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return -1;
	}

	/**
	 * 剩余天数描述，已过期返回 null
	 */
	public static String lastDays(long ms) {
		long left = ms - getCurrentTime();
		if (left <= 0) {
			return null;
		}
		// Adding DAY - 1 before dividing rounds up. For example, 1 ms left gives 剩余1天, and exactly
		// two days left gives 剩余2天.
		return "剩余" + ((left + DAY - 1) / DAY) + "天";
	}
}
