package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音波形: 把最近一段录音采样按控件宽度画成上下对称的竖线
 */
public class SoundWaveView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private short[] mSampleData;
	private int mSampleSize;

	public SoundWaveView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
	}

	public SoundWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
	}

	/** 与VolumeLikeWeChatView相同: 采样, 有效长度, 这段采样的时长(秒) */
	public void setData(short[] sampleData, int sampleSize, float sampleLength) {
		mSampleData = sampleData;
		mSampleSize = sampleData == null ? 0 : Math.min(sampleSize, sampleData.length);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float mid = getHeight() / 2f;
		canvas.drawLine(0, mid, width, mid, mPaint);
		if (mSampleData == null || mSampleSize <= 0 || width <= 0) {
			return;
		}
		int step = Math.max(1, mSampleSize / width);
		for (int x = 0; x < width && x * step < mSampleSize; x++) {
			int peak = 0;
			for (int i = x * step; i < (x + 1) * step && i < mSampleSize; i++) {
				peak = Math.max(peak, Math.abs((int) mSampleData[i]));
			}
			float h = peak * mid / 32768f;
			canvas.drawLine(x, mid - h, x, mid + h, mPaint);
		}
	}
}
