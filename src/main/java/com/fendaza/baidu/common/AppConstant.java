/*
 * Groups the app's fixed settings. RunningConfig resolves server endpoints from JVM system
 * properties, with local-machine defaults when a property is unset. ConstantUtils holds country
 * codes, report reasons and a vibration pattern, and builds picker lists for age, height, weight
 * and income, plus gift categories. Each getter builds a new array or list on every call, so a
 * caller can change its copy without affecting other callers.
 */
package com.fendaza.baidu.common;

import com.fendaza.baidu.pojo.GiftCategoryModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用常量
 */
public class AppConstant {

	/**
	 * 运行配置：服务器地址由系统属性指定，默认指向本机
	 */
	public static class RunningConfig {
		public static final String REQUA = "android";
		// 客服账号
		public static final Integer ADMIN_UID = Integer.valueOf(1);

		/**
		 * Reads the fendaza.api.url system property and falls back to a local address when it is
		 * not set.
		 */
		public static String getApiBaseUrl() {
			return System.getProperty("fendaza.api.url", "http://127.0.0.1:8080/api/");
		}

		/**
		 * Uses the same lookup with the fendaza.socket.url property for the websocket endpoint.
		 */
		public static String getSocketUrl() {
			return System.getProperty("fendaza.socket.url", "ws://127.0.0.1:8081");
		}

		// 图片、语音、视频等媒体文件的服务器；代码里各处写死的 CDN 地址只取其路径
		public static String getMediaUrl(String url) {
			// Takes the file part of url (path plus query), drops its leading slash and resolves
			// it against the fendaza.media.url base. For example, a url with path /img/a.jpg
			// becomes the base followed by img/a.jpg. If either URL is malformed, the input is
			// returned unchanged.
			try {
				return new URL(new URL(System.getProperty("fendaza.media.url", "http://127.0.0.1:8080/")),
						new URL(url).getFile().substring(1)).toString();
			} catch (MalformedURLException e) {
				return url;
			}
		}
	}

	public static class ConstantUtils {
		// 顺序与 R.string.plus_86/852/853/886 对应
		public static final String[] COUNTRY_CODES = { "中国大陆 +86", "中国香港 +852", "中国澳门 +853", "中国台湾 +886" };

		// 第 i 项以 reason_type = i + 1 上报
		public static final String[] REPORT_REASON = { "色情低俗", "广告骚扰", "欺诈骗钱", "虚假资料", "其他" };

		// 震动：停 0ms，震 200ms，停 100ms，震 200ms
		public static final long[] pattern = { 0, 200, 100, 200 };

		/**
		 * The range includes both ends, so the array has to - from + 1 entries. For example,
		 * range(140, 210, "cm") has 71 entries, and index 20 is "160 cm".
		 */
		private static String[] range(int from, int to, String unit) {
			String[] items = new String[to - from + 1];
			for (int i = from; i <= to; i++) {
				items[i - from] = i + " " + unit;
			}
			return items;
		}

		// 18 岁 .. 60 岁，男士默认第 7 项 (25 岁)
		public static String[] getAGES() {
			return range(18, 60, "岁");
		}

		// 140 cm .. 210 cm，女士默认第 20 项，男士第 30 项
		public static String[] getHEIGHTS() {
			return range(140, 210, "cm");
		}

		// 40 kg .. 120 kg，女士默认第 10 项，男士第 33 项
		public static String[] getWEIGHTS() {
			return range(40, 120, "kg");
		}

		// 年收入(万)，默认第 8 项
		public static String[] getREVENUES() {
			// The income steps are uneven, so the list is built from an explicit table rather than
			// a range. For example, index 8 is "60 万".
			int[] values = { 5, 10, 15, 20, 25, 30, 40, 50, 60, 80, 100, 150, 200, 300, 500, 1000 };
			String[] items = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				items[i] = values[i] + " 万";
			}
			return items;
		}

		// 礼物分类，code <= 0 为自拟礼物
		public static List<GiftCategoryModel> getGiftCategories() {
			// names and codes are parallel arrays: entry i takes names[i] and codes[i], so both
			// arrays must keep the same length and order.
			String[] names = { "热门", "珠宝首饰", "彩妆护肤", "香水香氛", "皮具箱包", "珍藏鲜花", "公仔玩偶", "手表眼镜", "服饰鞋袜", "数码", "自拟礼物" };
			int[] codes = { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, -1 };
			List<GiftCategoryModel> list = new ArrayList<GiftCategoryModel>();
			for (int i = 0; i < names.length; i++) {
				GiftCategoryModel m = new GiftCategoryModel();
				m.name = names[i];
				m.code = codes[i];
				list.add(m);
			}
			return list;
		}
	}
}
