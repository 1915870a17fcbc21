package com.fendaza.baidu.view.customeview.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendaza.baidu.model.preference.UserSetPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码。点按顺序 0-8 (从左到右、从上到下), 抬手时把连过的点拼成字符串(如 "0124")交给
 * OnCompleteListener; 少于4个点时交给它 null。
 */
public class PatternPDView extends View {

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	/** 至少连几个点 */
	public static final int MIN_DOTS = 4;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF2DA7F0;
	private static final int COLOR_ERROR = 0xFFE53935;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing = false;
	private boolean isError = false;
	private boolean touchEnabled = true;
	private OnCompleteListener onCompleteListener;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public PatternPDView(Context context) {
		super(context);
	}

	public PatternPDView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.onCompleteListener = listener;
	}

	/** md5: 输入图案的MD5; 与该用户保存的手势密码(MD5)比较 */
	public boolean verifyPassword(String md5, Integer uid) {
		String saved = UserSetPreferences.getInstance(getContext()).getPatternPWD(uid);
		return md5 != null && saved != null && saved.equals(md5);
	}

	public void clearPassword() {
		removeCallbacks(clearRunnable);
		selected.clear();
		drawing = false;
		isError = false;
		invalidate();
	}

	public void clearPassword(long delayMillis) {
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, delayMillis);
	}

	/** 图案显示为错误, millis 毫秒后清除 */
	public void markError(long millis) {
		isError = true;
		invalidate();
		clearPassword(millis);
	}

	public void enableTouch() {
		touchEnabled = true;
	}

	public void disableTouch() {
		touchEnabled = false;
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float dotX(int index) {
		return (getWidth() - cellSize() * 3) / 2f + (index % 3 + 0.5f) * cellSize();
	}

	private float dotY(int index) {
		return (getHeight() - cellSize() * 3) / 2f + (index / 3 + 0.5f) * cellSize();
	}

	/** 触点落在哪个点的范围内, 没有返回 -1 */
	private int hitDot(float x, float y) {
		float radius = cellSize() / 3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - dotX(i), dy = y - dotY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPassword();
			drawing = true;
			addDot();
			break;
		case MotionEvent.ACTION_MOVE:
			addDot();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (onCompleteListener != null) {
				onCompleteListener.onComplete(selected.size() < MIN_DOTS ? null : getPassword());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPassword();
			break;
		}
		invalidate();
		return true;
	}

	private void addDot() {
		int dot = hitDot(touchX, touchY);
		if (dot >= 0 && !selected.contains(dot)) {
			selected.add(dot);
		}
	}

	private String getPassword() {
		StringBuilder sb = new StringBuilder();
		for (Integer dot : selected) {
			sb.append(dot);
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellSize();
		int lineColor = isError ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(cell / 20f);
		paint.setColor(lineColor);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(dotX(selected.get(i - 1)), dotY(selected.get(i - 1)),
					dotX(selected.get(i)), dotY(selected.get(i)), paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(dotX(last), dotY(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setColor(on ? lineColor : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(dotX(i), dotY(i), cell / 3f, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(dotX(i), dotY(i), on ? cell / 8f : cell / 12f, paint);
		}
	}
}
