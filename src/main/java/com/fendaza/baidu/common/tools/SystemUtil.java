/*
 * Reads device identifiers and system services from a Context. getDeviceId falls back to
 * ANDROID_ID when the telephony ID is null or the call throws.
 */
package com.fendaza.baidu.common.tools;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemUtil {

	/**
	 * 设备号；无权限或取不到时用 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission getDeviceId can throw a SecurityException. The
			// catch leaves id null so that the fallback below runs.
			id = tm != null ? tm.getDeviceId() : null;
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限
		}
		// If ANDROID_ID is also unavailable, the null from Settings is returned as is.
		return id != null ? id : getAndroidId(context);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static long getCurTime() {
		return System.currentTimeMillis();
	}

	public static ClipboardManager getSystemClipboardManager(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
