package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedCornersImage extends ImageView {

	private final Path clipPath = new Path();

	public RoundedCornersImage(Context context) {
		super(context);
	}

	public RoundedCornersImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 裁剪形状, 默认8dp圆角矩形 */
	protected void buildClipPath(Path path, int w, int h) {
		float r = 8 * getResources().getDisplayMetrics().density;
		path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		buildClipPath(clipPath, getWidth(), getHeight());
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
