/*
 * Shows the user's contacts as a paged, pull-to-refresh list with a keyword search box, and opens
 * a chat when a contact is tapped. refreshContacts resets the page key and loads the first page,
 * load-more reuses the stored key, and both go through getContactsBySearch, whose callback fills
 * mFriendsList and hands it to the adapter. The search box switches between a centered hint and an
 * active text field through two animations. A layout listener tracks whether the soft keyboard is
 * open so those switches can open or close it. Typing does not search live; only the IME search
 * action starts a new first-page request.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.model.business.SearchContactsTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.ContactsSearchResultModel;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.ContactsSearchMethodParams;
import com.fendaza.baidu.view.adapter.FriendsAdapter;
import com.fendaza.baidu.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends FragmentActivity {
	MyListView friendsListView;
	FriendsAdapter friendsAdapter;
	/**
	 * Backing list handed to the adapter through updateList; allocated in initListView before the
	 * list view null check, so it is non-null even when the list view is missing.
	 */
	List<UserModel> mFriendsList = null;

	ImageView backImgV, inviteImgV, shareImgV;

	ViewGroup searchLayout;
	EditText searchEditV;
	TextView searchHintV;
	ImageView searchCloseV;

	Context mContext;

	Animation toLeftAnim;
	Animation toMiddleAnim;

	// 获取更多好友，next_page_key 为下一页标志
	String nextPageKey = "";
	/**
	 * Written by the global layout listener in onCreate and read when the search box opens or
	 * closes to decide whether toggling the keyboard is needed.
	 */
	boolean isOpenSoftInput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_friends);

		friendsListView = (MyListView) findViewById(R.id.activity_friends_listview);

		// 搜索
		backImgV = (ImageView) findViewById(R.id.activity_friends_title_back);
		inviteImgV = (ImageView) findViewById(R.id.activity_friends_title_invite_img);
		shareImgV = (ImageView) findViewById(R.id.activity_friends_title_share_img);
		searchLayout = (ViewGroup) findViewById(R.id.activity_friends_search_layout);
		searchEditV = (EditText) findViewById(R.id.activity_friends_search_edittext);
		searchHintV = (TextView) findViewById(R.id.activity_friends_search_hint);
		searchCloseV = (ImageView) findViewById(R.id.activity_friends_search_close);

		final View rootView = findViewById(R.id.activity_friends_root_layout);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// A gap of more than 100 px between the window root and this layout counts as the
				// keyboard being shown; a 1920 px window with a 1200 px layout gives 720, so
				// isOpenSoftInput becomes true.
				if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
					isOpenSoftInput = true;
				}
				else {
					isOpenSoftInput = false;
				}
			}
		});

		backImgV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initListView();
		initSearchView();
		initSocialView();

		// Loads the first page at once, using whatever the search field holds.
		refreshContacts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FriendsActivity");  // 统计页面
		MobclickAgent.onResume(this);          // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FriendsActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
		MobclickAgent.onPause(this);
	}

	private void initListView() {
		mFriendsList = new ArrayList<UserModel>();
		if (friendsListView == null) {
			return;
		}
		friendsAdapter = new FriendsAdapter(this);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshContacts();
			}
		});
		// 上拉加载
		friendsListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				// Load-more asks for the next page with the current keyword and the nextPageKey
				// left by the previous result.
				getContactsBySearch();
			}
		});
		friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions include header rows, so the header count is subtracted; a tap on
				// a header gives a negative index and is ignored.
				position = position - ((MyListView) parent).getHeaderViewsCount();
				if (mFriendsList != null && position >= 0 && position < mFriendsList.size()) {
					UserModel userModel = mFriendsList.get(position);

					// The chat screen is opened with a conversation whose sender is the tapped
					// contact.
					ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
					conversationLatestModel.sender = userModel;
					JumpUtil.jumpToChatActivity(FriendsActivity.this, conversationLatestModel, null);
				}
			}
		});

	}

	private void initSearchView() {

		// Load the animations
		toLeftAnim = AnimationUtils.loadAnimation(this,
				R.anim.search_icon_move_to_left);
		toLeftAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the hint has slid left, the field is shown, the hint text cleared, its
				// horizontal centering dropped (rule value 0), the close icon shown and the field
				// focused.
				searchEditV.setVisibility(View.VISIBLE);

				searchHintV.setText(null);
				RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams) searchHintV.getLayoutParams();
				hintLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				searchHintV.setLayoutParams(hintLayoutParams);

				searchCloseV.setVisibility(View.VISIBLE);
				searchEditV.requestFocus();

				// The keyboard is toggled open only if it is not already showing and the window
				// does not already request a visible keyboard, because toggleSoftInput would
				// otherwise hide it.
				if (!isOpenSoftInput) {
					WindowManager.LayoutParams ss = getWindow().getAttributes();
					if (ss.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
						((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
								0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The open animation starts only from the closed state, with both field and close
				// icon GONE, so taps on an open box do nothing.
				if (searchEditV.getVisibility() == View.GONE && searchCloseV.getVisibility() == View.GONE) {
					searchHintV.startAnimation(toLeftAnim);
				}
			}
		});

		toMiddleAnim = AnimationUtils.loadAnimation(this,
				R.anim.search_icon_move_to_middle);
		toMiddleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				searchEditV.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restores the hint text and its centering (rule value -1) and hides the close
				// icon, which returns the box to the closed state that searchLayout's click
				// handler requires.
				searchHintV.setText(R.string.search);

				RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams) searchHintV.getLayoutParams();
				hintLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				searchHintV.setLayoutParams(hintLayoutParams);

				searchCloseV.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		searchCloseV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text means later refreshes send an empty keyword. The toggle below
				// hides the keyboard here, so it runs only when isOpenSoftInput is true.
				searchEditV.setText(null);
				searchEditV.clearFocus();
				searchHintV.startAnimation(toMiddleAnim);
				if (isOpenSoftInput) {
					WindowManager.LayoutParams ss = getWindow().getAttributes();
					if (ss.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
						((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
								0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

			}
		});

		searchEditV.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the IME search action reloads from the first page and consumes the event;
				// other actions are passed on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 按下搜索
					refreshContacts();
					handled = true;
				}
				return handled;
			}
		});

		searchEditV.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus any other way also collapses the box back to the centered hint.
				if (!hasFocus) {
					searchHintV.startAnimation(toMiddleAnim);
				}
			}
		});
	}

	private void initSocialView() {
		inviteImgV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogUtil.showInviteFriendsEarnGoldDialog(FriendsActivity.this);
			}
		});
		shareImgV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 刷新
	 */
	private void refreshContacts() {
		// Without a list view nothing is requested. An empty nextPageKey asks for the first page,
		// and the REFRESHING state makes the callback replace rather than append.
		if (friendsListView != null) {
			nextPageKey = "";
			friendsListView.setRefreshStatus(MyListView.REFRESHING);
			getContactsBySearch();
		}
	}

	/**
	 * 好友列表
	 */
	public void getContactsBySearch() {
		ContactsSearchMethodParams contactsSearchMethodParams = new ContactsSearchMethodParams();
		// Each request sends the current untrimmed text and the stored page key.
		contactsSearchMethodParams.kw = searchEditV.getText().toString();
		contactsSearchMethodParams.next_page_key = nextPageKey;
		new SearchContactsTask(this, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... params) {
				// The result model is read from params[1]. A null result leaves mFriendsList
				// untouched, but the adapter update and indicator endings below still run.
				ContactsSearchResultModel contactsSearchResultModel = (ContactsSearchResultModel) params[1];
				// 新的搜索没有结果时也清掉旧列表
				if (contactsSearchResultModel != null && (friendsListView.getRefreshState() == MyListView.REFRESHING || friendsListView.getRefreshState() == MyListView.LOADING)) {
					mFriendsList.clear();
				}
				// Rows are appended and nextPageKey advanced only when users is non-empty, so an
				// empty page keeps the previous key.
				if (contactsSearchResultModel != null && contactsSearchResultModel.users != null && contactsSearchResultModel.users.size() > 0) {
					List<UserModel> list = contactsSearchResultModel.users;
					if (friendsListView.getRefreshState() == MyListView.REFRESHING || friendsListView.getRefreshState() == MyListView.LOADING) {
						mFriendsList.clear();
					}
					mFriendsList.addAll(list);
					nextPageKey = contactsSearchResultModel.next_page_key;
				}
				// The adapter is updated on every result, and whichever of the refresh or
				// load-more indicators is active is ended.
				friendsAdapter.updateList(mFriendsList);
				if (friendsListView.getRefreshState() == MyListView.REFRESHING || friendsListView.getRefreshState() == MyListView.LOADING) {
					friendsListView.onRefreshComplete();
				}
				if (friendsListView.isLoadingMore()) {
					friendsListView.onLoadingMoreComplete();
				}
			}
		}).start(contactsSearchMethodParams);

	}
}
