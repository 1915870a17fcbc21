/*
 * ListView that adds a hidden "loading" tip row as both header and footer and acts as its own
 * scroll listener. It calls OnGetEarlyListener when the user scrolls to the top while neither end
 * is busy. The caller marks loading progress with changeListViewStatus, which also shows or hides
 * the matching tip. Scroll events are forwarded to an optional MyOnScrollListener, and the first
 * visible position is tracked for the caller.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 聊天列表: 用户滑到顶部时加载更早的消息
 * <pre>
 * 头部状态: 2 正在加载更早的消息, 4 完成
 * 底部状态: 3 正在刷新最新消息, 4 完成
 * </pre>
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * These are head and foot states. Only LOADING_EARLY shows the header tip and only
	 * REFRESHING_NEWLY shows the footer tip; any other value hides them.
	 */
	public static final int LOADING_EARLY = 2;
	public static final int REFRESHING_NEWLY = 3;
	public static final int DONE = 4;

	public interface OnGetEarlyListener {
		void onGetEarly();
	}

	public interface MyOnScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private TextView headTipsTv;
	private TextView footTipsTv;
	private int headState = DONE;
	private int footState = DONE;
	/**
	 * Includes the header row, so position 0 is the loading tip.
	 */
	private int firstItemIndex = 0;
	/**
	 * Kept so that an onScroll caused by layout or setSelection while idle does not start a load.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	private OnGetEarlyListener onGetEarlyListener;
	private MyOnScrollListener myOnScrollListener;

	public ChatListView(Context context) {
		super(context);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headTipsTv = addTipsView(context, true);
		footTipsTv = addTipsView(context, false);
		// The list listens to itself. Calling setOnScrollListener from outside would replace this
		// and stop the early-load trigger, so outside code uses setMyOnScrollListener.
		super.setOnScrollListener(this);
	}

	private TextView addTipsView(Context context, boolean header) {
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		TextView tv = new TextView(context);
		tv.setPadding(0, pad, 0, pad);
		tv.setText("正在加载...");
		tv.setVisibility(View.GONE);
		layout.addView(tv);
		if (header) {
			// isSelectable is false, so tapping a tip row does not count as an item click.
			addHeaderView(layout, null, false);
		} else {
			addFooterView(layout, null, false);
		}
		return tv;
	}

	public void setOnGetEarlyListener(OnGetEarlyListener listener) {
		this.onGetEarlyListener = listener;
	}

	public void setMyOnScrollListener(MyOnScrollListener listener) {
		this.myOnScrollListener = listener;
	}

	/** header为true时改头部(加载更早)的状态, 否则改底部(刷新最新)的状态 */
	public void changeListViewStatus(boolean header, int status) {
		// The caller has to set LOADING_EARLY when a load starts and DONE when it ends. Otherwise
		// onGetEarly fires again on every scroll event while the top is visible.
		if (header) {
			headState = status;
			headTipsTv.setVisibility(status == LOADING_EARLY ? View.VISIBLE : View.GONE);
		} else {
			footState = status;
			footTipsTv.setVisibility(status == REFRESHING_NEWLY ? View.VISIBLE : View.GONE);
		}
	}

	public int getState(boolean header) {
		return header ? headState : footState;
	}

	/** 最近一次滚动或setSelection定位到的第一项 */
	public int getFirstItemIndex() {
		return firstItemIndex;
	}

	@Override
	public void setSelection(int position) {
		// Recorded before the real call, so getFirstItemIndex reflects programmatic jumps too.
		firstItemIndex = position;
		super.setSelection(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (myOnScrollListener != null) {
			myOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// 用户滑到顶部且没有在加载时, 加载更早的消息
		if (firstVisibleItem == 0 && scrollState != SCROLL_STATE_IDLE && headState != LOADING_EARLY
				&& footState != REFRESHING_NEWLY && onGetEarlyListener != null) {
			// Fires only when the header row is the first visible item, the user is actually
			// scrolling, and neither an early load nor a refresh is in progress.
			onGetEarlyListener.onGetEarly();
		}
		if (myOnScrollListener != null) {
			myOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
