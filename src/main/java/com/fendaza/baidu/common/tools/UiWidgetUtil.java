/*
 * Small widget helpers: one shows an EditText error message in a chosen color, the other hides the
 * soft keyboard for a view.
 */
package com.fendaza.baidu.common.tools;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiWidgetUtil {

	/**
	 * 用指定颜色的文字显示输入框错误提示
	 */
	public static void setEditTextErrorWithColor(EditText editText, int color, String msg) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		// The span runs from 0 to the message length, so the whole error text takes the given
		// color instead of the default error style.
		ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), 0);
		editText.setError(ssb);
	}

	public static void hideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token is used, so the view must be attached to a window for the
		// keyboard to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
