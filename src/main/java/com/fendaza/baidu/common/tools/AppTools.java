package com.fendaza.baidu.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fendaza.baidu.BuildConfig;
import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.enums.EGender;

import java.util.Locale;
import java.util.UUID;

/**
 * 常用工具
 */
public class AppTools {

	public static boolean isSupportThreadPool() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5 rather than the truncated
		// 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDefaultAvatar(EGender gender) {
		if (gender == EGender.MALE) {
			return R.drawable.avatar_m;
		} else if (gender == EGender.FEMALE) {
			return R.drawable.avatar_f;
		}
		// Any other value, including null, gets the neutral avatar.
		return R.drawable.avatar_default;
	}

	/**
	 * 是否为开发版（清单中 android:debuggable）
	 */
	public static boolean isDebug(Context context) {
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 渠道：清单 meta-data UMENG_CHANNEL，没有时为构建渠道
	 */
	public static String getAppChannel(Context context) throws PackageManager.NameNotFoundException {
		// The meta-data value can be of any type, such as a number, so String.valueOf turns it
		// into text. The exception is thrown only if the app's own package cannot be found.
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Bundle meta = info.metaData;
		if (meta != null && meta.get("UMENG_CHANNEL") != null) {
			return String.valueOf(meta.get("UMENG_CHANNEL"));
		}
		return BuildConfig.FLAVOR;
	}

	public static String get32UUID() {
		// A random UUID has 36 characters; removing its four dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static void closeSoftKeyboard(Context context) {
		// This only acts for an Activity that has a focused view; any other context, or no focus,
		// does nothing.
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	public static void openSoftKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static String numberToString6Decimal(Double value) {
		// Locale.US keeps '.' as the decimal separator whatever the device locale is. For example,
		// 1.5 becomes "1.500000".
		return value == null ? null : String.format(Locale.US, "%.6f", value);
	}

	/**
	 * 把文本中的 \\uXXXX 转义还原为字符，null 返回 null
	 */
	public static String unicodeEsc2Unicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是合法转义，原样保留
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * 双方坐标都已知且相距不超过 maxKm 时显示距离，否则显示对方地区
	 */
	public static String getAreaLocation(String areaText, String ouLoc0, String ouLoc1, Double ouLat, Double ouLng,
			String cuLoc0, String cuLoc1, Double cuLat, Double cuLng, double maxKm) {
		// If any of the four coordinates is null, no distance can be computed, so the area text is
		// shown.
		if (ouLat == null || ouLng == null || cuLat == null || cuLng == null) {
			return areaText;
		}
		double km = distanceKm(ouLat, ouLng, cuLat, cuLng);
		if (km > maxKm) {
			return areaText;
		}
		// For example, with maxKm = 5, a distance of 3.456 km gives "3.46km", while 12 km falls
		// back to areaText.
		return String.format(Locale.US, "%.2fkm", km);
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Uses the haversine formula: a is the squared half-chord between the points, and the
		// central angle is multiplied by a mean Earth radius of 6371 km.
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
