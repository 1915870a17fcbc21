package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;

/**
 * 个人主页: 头部 + 三个标签页(0 资料, 1 相册, 2 约会)。内容由 ViewContentSetter 填充;
 * 在头部向下拉可刷新内容。
 */
public class UserHomeThreeTabsView extends FrameLayout {

	public interface ViewContentSetter {
		void initView(View headView, View stuffPage, View photoPage, View datesPage);

		void refreshContent();
	}

	private static final int COLOR_TAB = 0xFF666666;
	private static final int COLOR_TAB_SELECTED = 0xFF2DA7F0;

	private View headView;
	private final View[] pages = new View[3];
	private final TextView[] tabs = new TextView[3];
	private ViewPager viewPager;
	private ViewContentSetter viewContentSetter;
	private float downY;
	private boolean downInHead;

	public UserHomeThreeTabsView(Context context) {
		super(context);
		init(context);
	}

	public UserHomeThreeTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_user_home_three_tabs, this, true);
		FrameLayout headContainer = (FrameLayout) findViewById(R.id.user_home_three_tab_view_head_container);
		headView = inflater.inflate(R.layout.view_user_home_head, headContainer, false);
		headContainer.addView(headView);
		pages[0] = inflater.inflate(R.layout.view_user_stuff_page, this, false);
		pages[1] = inflater.inflate(R.layout.view_user_photo_page, this, false);
		pages[2] = inflater.inflate(R.layout.view_user_dates_page, this, false);
		tabs[0] = (TextView) findViewById(R.id.user_home_three_tab_view_tab0);
		tabs[1] = (TextView) findViewById(R.id.user_home_three_tab_view_tab1);
		tabs[2] = (TextView) findViewById(R.id.user_home_three_tab_view_tab2);
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewPageSelected(index);
				}
			});
		}

		viewPager = (ViewPager) findViewById(R.id.user_home_three_tab_view_pager);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}
		});
		updateTabs(0);
	}

	/** 设置后立即把头部和三页交给 setter 查找控件 */
	public void setViewContentSetter(ViewContentSetter setter) {
		this.viewContentSetter = setter;
		if (setter != null) {
			setter.initView(headView, pages[0], pages[1], pages[2]);
		}
	}

	/** 0 资料, 1 相册, 2 约会 */
	public void setViewPageSelected(int index) {
		if (index < 0 || index >= pages.length) {
			index = 0;
		}
		viewPager.setCurrentItem(index, false);
		updateTabs(index);
	}

	public int getCurViewPageSelected() {
		return viewPager.getCurrentItem();
	}

	private void updateTabs(int selected) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == selected ? COLOR_TAB_SELECTED : COLOR_TAB);
		}
	}

	/** 在头部上向下拉超过头部高度的一半时刷新 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downInHead = downY < headView.getBottom();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downInHead
				&& ev.getY() - downY > headView.getHeight() / 2f) {
			downInHead = false;
			if (viewContentSetter != null) {
				viewContentSetter.refreshContent();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
