/*
 * Clickable text span drawn in a fixed colour without underline. Subclasses provide the click
 * action.
 */
package com.fendaza.baidu.view.customeview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 指定颜色、无下划线的可点击文字, 点击动作由子类实现
 */
public abstract class MyColorClickableSpan extends ClickableSpan {

	private final int color;

	public MyColorClickableSpan(int color) {
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The parent method is not called, so the default link colour and underline are never
		// applied; this colour is the only one used.
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
