/*
 * Clips the image to a rounded rectangle covering the view's full width and height, with 12dp
 * corners.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 聊天气泡形状的图片: 圆角矩形, 左右气泡都适用
 */
public class AnyMaskImageView extends RoundedCornersImage {

	public AnyMaskImageView(Context context) {
		super(context);
	}

	public AnyMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void buildClipPath(Path path, int w, int h) {
		// The radius is converted from dp to pixels; at density 2.0 it is 24px.
		float r = 12 * getResources().getDisplayMetrics().density;
		path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}
}
