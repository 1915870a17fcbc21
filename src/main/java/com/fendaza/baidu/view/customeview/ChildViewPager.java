/*
 * ViewPager inside a scrolling parent. On touch-down it stops the parent from intercepting, and it
 * hands the gesture back once a move turns out more vertical than horizontal, so sideways swipes
 * page and vertical drags scroll the list.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在列表项里的ViewPager: 横向滑动时不让父控件(列表)拦截, 才能翻页
 */
public class ChildViewPager extends ViewPager {

	/**
	 * Touch-down position, compared with every later move in the same gesture.
	 */
	private float downX, downY;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按下时先不让父控件拦截; 竖向滑动多于横向时交还给父控件(列表滚动) */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// ACTION_MASK removes the pointer index bits, so multi-touch actions are matched by
			// type.
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// The parent is blocked right away, before it can claim the gesture as a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// The comparison uses total distance from the down point. Moving 30px down and
				// 10px sideways hands control back to the parent.
				if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			default:
				// Up, cancel and any other action (including a second finger) release the block,
				// so the parent is never left locked.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
