/*
 * Extracts the resultStatus value from a payment result string made of semicolon-separated
 * key={value} parts, and maps the known status codes to user-facing messages.
 */
package com.fendaza.baidu.common.helper;

/**
 * 解析支付宝返回串 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult {

	private String resultStatus;

	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String prefix = "resultStatus={";
		// Every part is checked, so if several parts carry the prefix, the last one wins. For
		// example, "resultStatus={6001};memo={}" yields 6001. A null input or a string with no
		// matching part leaves resultStatus null, and getResult then returns null.
		for (String part : rawResult.split(";")) {
			int end = part.lastIndexOf("}");
			if (part.startsWith(prefix) && end >= prefix.length()) {
				resultStatus = part.substring(prefix.length(), end);
			}
		}
	}

	/**
	 * 支付结果说明，状态未知时返回 null
	 */
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("4000".equals(resultStatus)) {
			return "支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return null;
	}
}
