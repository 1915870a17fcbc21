/*
 * ImageView that, after each setImageBitmap call, hands the same bitmap (null included) to a
 * registered callback. Only calls that go through setImageBitmap trigger it.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 设置位图后回调的ImageView (用于拿到加载完的图片再做模糊等处理)
 */
public class CallbackImageView extends ImageView {

	public interface SetImageBitMapCallback {
		void setImageBitMapOver(Bitmap bm);
	}

	private SetImageBitMapCallback callback;

	public CallbackImageView(Context context) {
		super(context);
	}

	public CallbackImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(SetImageBitMapCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The image is applied first, so the callback sees the view already showing the bitmap.
		super.setImageBitmap(bm);
		if (callback != null) {
			callback.setImageBitMapOver(bm);
		}
	}
}
