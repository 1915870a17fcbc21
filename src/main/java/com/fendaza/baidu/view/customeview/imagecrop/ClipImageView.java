package com.fendaza.baidu.view.customeview.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fendaza.baidu.view.customeview.ZoomImageView;

/**
 * 图片裁剪: 中间一个正方形裁剪框, 图片可拖动缩放但始终盖满裁剪框, clip() 返回框内的图
 */
public class ClipImageView extends ZoomImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageView(Context context) {
		super(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 裁剪框: 控件中间的正方形, 四周留20dp */
	public Rect getClipRect() {
		int margin = (int) (20 * getResources().getDisplayMetrics().density);
		int side = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * margin);
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void initMatrix(Matrix m, int dw, int dh, int vw, int vh) {
		Rect frame = getClipRect();
		float scale = Math.max((float) frame.width() / dw, (float) frame.height() / dh);
		m.postScale(scale, scale);
		m.postTranslate(frame.centerX() - dw * scale / 2f, frame.centerY() - dh * scale / 2f);
	}

	@Override
	protected void fixMatrix(Matrix m) {
		Drawable d = getDrawable();
		Rect frame = getClipRect();
		RectF img = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(img);
		if (img.width() < frame.width() || img.height() < frame.height()) {
			float scale = Math.max(frame.width() / img.width(), frame.height() / img.height());
			m.postScale(scale, scale, img.centerX(), img.centerY());
			img.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(img);
		}
		float dx = 0, dy = 0;
		if (img.left > frame.left) dx = frame.left - img.left;
		else if (img.right < frame.right) dx = frame.right - img.right;
		if (img.top > frame.top) dy = frame.top - img.top;
		else if (img.bottom < frame.bottom) dy = frame.bottom - img.bottom;
		m.postTranslate(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect frame = getClipRect();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
	}

	/** 返回裁剪框内的图片, 没有图片时返回null */
	public Bitmap clip() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		try {
			Rect frame = getClipRect();
			Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(-frame.left, -frame.top);
			canvas.concat(getImageMatrix());
			d.draw(canvas);
			return bitmap;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
}
