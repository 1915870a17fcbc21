/*
 * Draws a volume indicator: setData stores a buffer of audio samples and requests a redraw. onDraw
 * computes the mean square of the samples, scales it down, and picks one of seven amplitude
 * bitmaps in steps of 10. The chosen bitmap is drawn at the left edge with its bottom 10dp above
 * the bottom of the canvas.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;

/**
 * <pre>
 *     音量等级绘制类
 * </pre>
 */
public class VolumeLikeWeChatView extends View {
	/**
	 * White paint used for every bitmap draw; it has no effect on opaque bitmap pixels beyond
	 * alpha.
	 */
	protected Paint mPaint;
	protected short[] mSampleData;
	protected int mSampleSize;
	protected float mSampleLength;
	protected float mTimePerSlot;
	/** 10dp */
	int ten_dp = 0;

	public VolumeLikeWeChatView(Context context) {
		super(context);
		init(context);
	}

	public VolumeLikeWeChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VolumeLikeWeChatView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context ctx) {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);

		ten_dp = AppTools.dip2px(ctx, 10f);
	}

	public void setData(short[] sampleData, int sampleSize, float sampleLength) {
		mSampleData = sampleData;
		mSampleSize = sampleSize;
		mSampleLength = sampleLength;
		mTimePerSlot = mSampleLength / mSampleSize;
		// Schedules onDraw, which recomputes the level from the new buffer.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// A null or empty buffer draws nothing, leaving the view blank.
		if (mSampleData != null && mSampleData.length > 0) {
			float volume = 0;
			double SumCount = 0;
			for (int i = 0; i < mSampleData.length; i++) {
				// Sums the squared samples in double, since a single squared short can reach about
				// 1.07e9 and many of them would overflow an int.
				SumCount += Math.pow(mSampleData[i], 2);
			}
			volume = (float) SumCount;
			// Divides by the stored sample size rather than the array length; for example 100
			// samples of amplitude 1000 with size 100 give 1e8 / 100 / 100000 = 10, which selects
			// amp2.
			volume = volume / (float) mSampleSize;
			volume = volume / 100000;

			int height = canvas.getHeight();
			// Each bitmap covers a band of width 10: below 10 is amp1, and 60 or more is amp7. For
			// example amplitude 3000 on 100 samples gives 90, so amp7.
			if (volume <10) { // 音量1
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp1);
				// The y offset puts the bitmap's bottom ten_dp above the canvas bottom, so the
				// icon sits 10dp above the lower edge regardless of bitmap height.
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			} else if (volume >=10 && volume <20) { // 音量2

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp2);
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			} else if (volume >=20 && volume <30) { // 音量3

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp3);
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			} else if (volume >=30 && volume <40) { // 音量4
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp4);
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			} else if (volume >=40 && volume <50) { // 音量5
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp5);
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			} else if (volume >=50 && volume <60) { // 音量6
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp6);
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			} else if (volume >= 60) { // 音量7
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.amp7);
				canvas.drawBitmap(bitmap, 0, height - bitmap.getHeight() - ten_dp, mPaint);
			}
		}
	}
}
