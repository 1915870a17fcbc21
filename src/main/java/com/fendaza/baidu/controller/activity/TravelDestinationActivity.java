/*
 * Destination search screen: typed keywords trigger a delayed search task whose results fill the
 * list, and picking a row, or a point returned by the activity started with request code 1053,
 * sends name, branch name and POI data back to the caller with RESULT_OK. A global layout listener
 * keeps isOpenSoftInput up to date, and openSoftInput and closeSoftInput read it to decide whether
 * toggling the keyboard moves it the intended way. mHandler is shared by the auto-focus and the
 * search delay. The back key first hides the keyboard, then the result mask, and only then leaves
 * the screen.
 */
package com.fendaza.baidu.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.ParentActivity;
import com.fendaza.baidu.model.business.GetTravelDestinationTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.TravelDestinationModel;
import com.fendaza.baidu.pojo.dto.GetTravelDestinationParams;
import com.fendaza.baidu.view.adapter.TravelDestinationListAdapter;

import java.util.List;

public class TravelDestinationActivity extends ParentActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE = 1105;
	Context mContext;
	ImageView backImgV;
	EditText searchEdt;
	Button searchBtn;
	ImageView searchCloseV;
	View maskLy;
	ListView searchResultListView;
	TravelDestinationListAdapter searchResultListAdapter;

	Handler mHandler;
	/**
	 * Estimated from layout height, not queried from the input method, so it can lag briefly
	 * behind the real keyboard state.
	 */
	boolean isOpenSoftInput = false;
	
	// 入场出场动画
	Animation showSearchLyAnim;
	Animation hideSearchLyAnim;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_destination);
		mContext = this;
		
		backImgV = (ImageView) findViewById(R.id.activity_travel_destination_back_imgv);
		searchEdt = (EditText) findViewById(R.id.activity_travel_destination_search_edt);
		searchBtn = (Button) findViewById(R.id.activity_travel_destination_search_btn);
		searchCloseV = (ImageView) findViewById(R.id.activity_travel_destination_search_close);
		maskLy = findViewById(R.id.activity_travel_destination_mask_ly);
		searchResultListView = (ListView) findViewById(R.id.activity_travel_destination_search_result_listview);
		
		final View rootView = findViewById(R.id.activity_travel_destination_root_ly);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// The keyboard shrinks the root layout but not the window's root view; for
						// example, a window 1920 high with the layout at 1100 gives a difference
						// of 820, which is above 100, so the keyboard counts as open.
						int heightDiff = rootView.getRootView().getHeight()
								- rootView.getHeight();
						if (heightDiff > 100) {
							isOpenSoftInput = true;
						} else {
							isOpenSoftInput = false;
						}
					}
				});

		initAnim();
		initView();
	}

	/**
	 * Focus and keyboard are requested on every start, including a return from another activity,
	 * after a 500 ms delay posted by autoFocusEdt.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// 自动获取焦点，调出键盘
		autoFocusEdt();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending focus and search runnables so they do not touch views after the
		// activity is gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1053 that carries data is forwarded; any other
		// result falls through to the super call.
		if (requestCode == 1053
				&& resultCode == RESULT_OK) {
			if (data != null) {
				String pointName = data.getStringExtra("point_name");
				String pointBranchName = data.getStringExtra("point_branch_name");
				String pointPoiData = data.getStringExtra("point_poidata");

				setDateAddress(pointName, pointBranchName, pointPoiData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared exit path for both selection routes: packs the three values under the same extra keys
	 * the caller reads and finishes with RESULT_OK.
	 */
	private void setDateAddress(String name, String branchName, String poiData) {
		// 设置目的地点
		Intent data = new Intent();
		data.putExtra("point_name", name);
		data.putExtra("point_branch_name", branchName);
		data.putExtra("point_poidata", poiData);

		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Requests focus before toggling the keyboard; the focus change also opens the search mask
	 * through the focus listener.
	 */
	Runnable focusEdtRunnable = new Runnable() {
		@Override
		public void run() {
			searchEdt.requestFocus();
			openSoftInput();
		}
	};

	private void autoFocusEdt() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// The delay lets the window finish laying out first, so the layout listener has set
		// isOpenSoftInput before openSoftInput reads it.
		mHandler.postDelayed(focusEdtRunnable, 500);
	}

	private void initView() {
		backImgV.setOnClickListener(this);
		searchEdt.setOnClickListener(this);
		searchEdt.addTextChangedListener(textWatcher);
		searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard, while gaining focus only shows the mask; the
				// keyboard itself is opened by focusEdtRunnable.
				if (!hasFocus) {
					closeSoftInput();
				} else {
					// 弹出搜索结果界面
					openSearchLayout();
				}
			}
		});

		searchBtn.setOnClickListener(this);
		searchCloseV.setOnClickListener(this);
		
		if (searchResultListView != null) {
			searchResultListAdapter = new TravelDestinationListAdapter(
					mContext, null);
			searchResultListView.setAdapter(searchResultListAdapter);
			// The adapter starts with no data and is filled by searchDestination; the byte passed
			// to the click handler is only stored.
			searchResultListView.setOnItemClickListener(new DestinationListItemClick((byte)1));
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// 进行目的地点搜索
	///////////////////////////////////////////////////////////////////////////
	boolean isRefreshing = false;
	/**
	 * Debounces typing: isRefreshing stops further posts until the pending search runs. For
	 * example, typing "a" at 0 ms and "ab" at 100 ms gives one search at about 300 ms, and because
	 * it reads the field then, it uses "ab".
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!isRefreshing) {
				if (mHandler == null) {
					mHandler = new Handler();
				}
				isRefreshing = true;
				// 延时0.3秒进行搜索
				mHandler.postDelayed(delaySearchRunnable, 300);
			}
		}
	};

	Runnable delaySearchRunnable = new Runnable() {
		@Override
		public void run() {
			searchDestination(null);
			// Cleared after the search is started, not after the result arrives, so the next edit
			// can schedule a new search while a request is still running.
			isRefreshing = false;
		}
	};

	// 搜索目的地点
	private void searchDestination(String kw) {
		// 只允许有效字符串进行数据请求，kw为null时取输入框内容
		if (kw == null) {
			// A blank or whitespace-only field sends no request and leaves the current results in
			// place.
			if (searchEdt.getText().toString().trim().length() == 0) {
				return;
			} else {
				kw = searchEdt.getText().toString().trim();
			}
		} else {
			if (kw.trim().length() == 0) {
				return;
			}
		}

		GetTravelDestinationParams params = new GetTravelDestinationParams();
		params.kw = kw;

		// A new task is started for each search with no cancelling of earlier ones, so results are
		// applied in whatever order the callbacks arrive.
		new GetTravelDestinationTask(mContext, new TaskOverCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				// The result list is taken from the second callback argument, then the adapter is
				// refreshed and the mask shown in case it was hidden.
				List<TravelDestinationModel> searchResult = (List<TravelDestinationModel>) obj[1];
				searchResultListAdapter.update(searchResult);

				openSearchLayout();
			}
		}).start(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_travel_destination_back_imgv:
			closeSoftInput();
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.activity_travel_destination_search_edt:
			openSearchLayout();
			break;
		case R.id.activity_travel_destination_search_btn:
			// 触发搜索
			closeSoftInput();
			searchDestination(null);
			break;
		case R.id.activity_travel_destination_search_close:
			// Clearing the text fires afterTextChanged, but the blank check in searchDestination
			// stops that from sending a request.
			searchEdt.setText(null);
			closeSoftInput();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开软键盘
	 */
	private void openSoftInput() {
		// toggleSoftInput flips the keyboard, so the isOpenSoftInput guard is what makes this call
		// open it rather than close it; a window set to always show the keyboard is left alone.
		if (!isOpenSoftInput) {
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			if (lp.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 关闭软键盘
	 */
	private void closeSoftInput() {
		// Same toggle as openSoftInput, guarded the other way so that it only flips the keyboard
		// when it is believed open.
		if (isOpenSoftInput) {
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			if (lp.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void openSearchLayout() {
		// The mask is made visible in the show animation's start callback, so checking visibility
		// here avoids replaying the fade while it is already shown.
		if (maskLy.getVisibility() != View.VISIBLE) {
			maskLy.startAnimation(showSearchLyAnim);
		}
	}

	private void closeSearchLayout() {
		closeSoftInput();

		if (maskLy.getVisibility() == View.VISIBLE) {
			maskLy.startAnimation(hideSearchLyAnim);
		}
	}

	/**
	 * Both fades run for 200 ms; visibility changes live in the listeners, so the mask appears
	 * when the fade-in starts and disappears only after the fade-out ends.
	 */
	private void initAnim() {
		showSearchLyAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_show);
		hideSearchLyAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_hidden);

		showSearchLyAnim.setDuration(200);
		hideSearchLyAnim.setDuration(200);

		showSearchLyAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				searchCloseV.setVisibility(View.VISIBLE);
				maskLy.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		hideSearchLyAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// INVISIBLE keeps the mask's layout space, while the close icon is fully removed
				// with GONE.
				maskLy.setVisibility(View.INVISIBLE);
				searchCloseV.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back is handled, and it is consumed when the keyboard or the mask had
		// to be closed; key-down and other keys take the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (isOpenSoftInput) {
				closeSoftInput();
				return true;
			} else {
				if (maskLy.getVisibility() == View.VISIBLE) {
					closeSearchLayout();
					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Maps a tapped row to its data item and returns it as the chosen destination.
	 */
	class DestinationListItemClick implements AdapterView.OnItemClickListener {
		private byte listType;
		public DestinationListItemClick(byte type) {
			this.listType = type;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 关闭软键盘
			closeSoftInput();

			int headerCount = searchResultListView.getHeaderViewsCount();// 头的数量
			// Subtracts header rows because list positions count them; for example, with one
			// header, position 3 maps to data index 2.
			int dataPosition = position - headerCount;
			List<TravelDestinationModel> dataList = searchResultListAdapter
					.getDataList();
			// Taps on header rows, which give a negative index, or on positions past the data are
			// ignored and the screen stays open.
			if (dataList != null && dataList.size() > dataPosition
					&& dataPosition >= 0) {
				TravelDestinationModel destinationModel = dataList
						.get(dataPosition);
				
				setDateAddress(destinationModel.name, destinationModel.parentName, destinationModel.poiData);
			}
		}
	}
}
