package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * 可拖动、缩放的贴图 (如面具), getImageMatrix() 即用户摆放的位置
 */
public class TouchImageView extends ZoomImageView {

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 初始位置: 原大小居中, 大于控件时缩小到能完整显示 */
	@Override
	protected void initMatrix(Matrix m, int dw, int dh, int vw, int vh) {
		float scale = Math.min(1f, Math.min((float) vw / dw, (float) vh / dh));
		m.postScale(scale, scale);
		m.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
	}
}
