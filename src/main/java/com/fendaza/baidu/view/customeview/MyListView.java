package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 * <pre>
 * 刷新状态: 0 松开刷新, 1 下拉刷新, 2 正在刷新, 3 完成, 4 正在加载(不显示头部)
 * </pre>
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	public static final int LOADING = 4;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadingMoreListener {
		void onLoadingMore();
	}

	public interface OnScrollEndListener {
		void onScrollEnd(int selection);
	}

	private LinearLayout headView;
	private TextView headTipsTv;
	private int headContentHeight;
	private LinearLayout footView;
	private TextView footTipsTv;

	private int state = DONE;
	private boolean isLoadingMore = false;
	private boolean isRecording = false;
	private float startY;
	private int firstVisibleItem;

	private OnRefreshListener refreshListener;
	private OnLoadingMoreListener loadingMoreListener;
	private OnScrollEndListener scrollEndListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		headTipsTv = new TextView(context);
		headTipsTv.setPadding(0, pad, 0, pad);
		headView.addView(headTipsTv);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footView.setGravity(Gravity.CENTER);
		footTipsTv = new TextView(context);
		footTipsTv.setPadding(0, pad, 0, pad);
		footTipsTv.setText("正在加载...");
		footTipsTv.setVisibility(View.GONE);
		footView.addView(footTipsTv);
		addFooterView(footView, null, false);

		changeHeaderViewByState();
		super.setOnScrollListener(this);
	}

	public LinearLayout getHeadView() {
		return headView;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setonLoadingMoreListener(OnLoadingMoreListener listener) {
		this.loadingMoreListener = listener;
	}

	public void setOnScrollEndListener(OnScrollEndListener listener) {
		this.scrollEndListener = listener;
	}

	public int getRefreshState() {
		return state;
	}

	/** 代码触发的刷新: 2 显示“正在刷新”的头部, 4 静默加载 */
	public void setRefreshStatus(int state) {
		this.state = state;
		changeHeaderViewByState();
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	public void onLoadingMoreComplete() {
		isLoadingMore = false;
		footTipsTv.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		if (scrollEndListener != null) {
			scrollEndListener.onScrollEnd(getFirstVisiblePosition());
		}
		// 停在最后一项时加载更多
		if (loadingMoreListener != null && !isLoadingMore && state != REFRESHING && state != LOADING
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			isLoadingMore = true;
			footTipsTv.setVisibility(View.VISIBLE);
			loadingMoreListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != REFRESHING && state != LOADING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0) {
					isRecording = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecording && firstVisibleItem == 0) {
					isRecording = true;
					startY = event.getY();
				}
				if (isRecording) {
					float offset = (event.getY() - startY) / RATIO;
					if (offset > 0) {
						state = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeaderViewByState();
						headView.setPadding(0, (int) offset - headContentHeight, 0, 0);
					} else if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecording = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headTipsTv.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			headTipsTv.setText("下拉刷新");
			break;
		case REFRESHING:
			headTipsTv.setText("正在刷新...");
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			headTipsTv.setText("下拉刷新");
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}
}
