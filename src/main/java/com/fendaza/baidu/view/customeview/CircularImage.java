package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class CircularImage extends RoundedCornersImage {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void buildClipPath(Path path, int w, int h) {
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}
}
