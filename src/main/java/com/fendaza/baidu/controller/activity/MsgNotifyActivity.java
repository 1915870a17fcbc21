/*
 * Shows the signed-in user's notice list with pull-to-refresh, paged loading, tap handling and
 * long-press deletion. onCreate loads the stored user into mUserProfileModel, wires up the list
 * and then starts the first refresh. refreshNoticesList resets paging, and getNoticesList fetches
 * a page whose callback merges the results into mMsgDataList and pushes them to the adapter. Taps
 * route by message type to dialogs or other screens. Long-press opens a dialog whose
 * MsgDeleteDialogItemClickListener removes one notice or clears them all, updating the list at
 * once and calling the delete API on a background thread.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.model.business.GetNoticesListTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.NoticesDeleteAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.MessageModel;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.NoticesDeleteMethodParams;
import com.fendaza.baidu.pojo.dto.NoticesListMethodParams;
import com.fendaza.baidu.view.adapter.MsgNotifyListAdapter;
import com.fendaza.baidu.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MsgNotifyActivity extends BaseActivity {

	private MyListView listView;
	TextView emptyMsgTv;

	/**
	 * 是否已下拉刷新
	 */
	boolean isRefresh = false;

	/**
	 * 消息通知列表
	 */
	private List<MessageModel> mMsgDataList = null;// 通知列表数据
	private MsgNotifyListAdapter msgAdapter;

	/**
	 * Paging cursor: mPageCount is the next page_id and mPageTime is the date of the last notice
	 * received. refreshNoticesList resets both, and they advance only when a non-empty page
	 * arrives.
	 */
	private long mPageTime;
	private int mPageCount;

	/**
	 * 用户个人信息
	 */
	UserProfileModel mUserProfileModel;

	/**
	 * Order matters: the delete listener treats choice 0 as deleting one notice and choice 1 as
	 * clearing all of them.
	 */
	private static final String[] deleteItems = {"删除", "清空所有通知"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_msg_notify);
		mUserProfileModel = new UserProfileModel();
		mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();
		listView = (MyListView) findViewById(R.id.activity_msg_notify_listview);
		emptyMsgTv = (TextView) findViewById(R.id.activity_msg_notify_emptymsg_tv);
		initTitle(-1);
		initListView();
		// Runs after initListView, so msgAdapter exists when the first page's callback calls
		// updateList.
		refreshNoticesList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause, so analytics measures the time
		// spent on this screen.
		MobclickAgent.onPageStart("MsgNotifyActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgNotifyActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 刷新消息列表
	 */
	private void refreshNoticesList() {
		if (listView != null) {
			// Setting REFRESHING before the request lets the callback see that state, clear the
			// old rows and end the refresh indicator.
			listView.setRefreshStatus(MyListView.REFRESHING);

			mPageCount = 0;
			mPageTime = DateFormatUtil.getCurrentTime();
			// Dropping the list makes the next non-empty page start a new ArrayList. If that page
			// is empty, the adapter receives null and the empty message appears.
			mMsgDataList = null;
			emptyMsgTv.setVisibility(View.GONE);
			getNoticesList();
		}
	}

	/**
	 * 获取消息列表
	 */
	private void getNoticesList() {
		NoticesListMethodParams params = new NoticesListMethodParams();
		params.page_id = mPageCount;
		params.page_time = mPageTime;
		GetNoticesListTask task = new GetNoticesListTask(this, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... obj) {
				// Only the second callback value is read; it is cast to the notice list.
				List<MessageModel> list = (List<MessageModel>) obj[1];
				if (list != null && list.size() > 0) {
					if (mMsgDataList == null) {
						mMsgDataList = new ArrayList<>();
					}

					// 刷新状态下先清空旧数据
					if (listView.getRefreshState() == MyListView.REFRESHING ||
							listView.getRefreshState() == MyListView.LOADING) {
						mMsgDataList.clear();
					}

					mMsgDataList.addAll(list);

					// Advances the cursor from this page. For example, after a first page of 20
					// notices, page_id becomes 1 and page_time becomes the 20th notice's msg_date.
					mPageCount++;
					mPageTime = list.get(list.size() - 1).getMsg_date();
				}

				// Also runs for a null or empty result, so the adapter always matches
				// mMsgDataList.
				msgAdapter.updateList(mMsgDataList);

				if (listView.getRefreshState() == MyListView.REFRESHING
						|| listView.getRefreshState() == MyListView.LOADING) {
					listView.onRefreshComplete();
				}

				if (listView.isLoadingMore()) {
					listView.onLoadingMoreComplete();
				}
				// The empty message is made visible only here and is hidden again in
				// refreshNoticesList.
				if (mMsgDataList == null || mMsgDataList.size() == 0) {
					emptyMsgTv.setVisibility(View.VISIBLE);
				}
			}

		});
		task.start(params);
	}

	/**
	 * 初始化消息列表View
	 */
	private void initListView() {
		if (listView != null) {

			// mMsgDataList is still null at this point, because the first fetch starts after this
			// method.
			msgAdapter = new MsgNotifyListAdapter(mContext, mMsgDataList);
			if (msgAdapter != null) {
				listView.setAdapter(msgAdapter);
			}

			listView.setonRefreshListener(new MyListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					isRefresh = true;
					refreshNoticesList();
					// Pull-to-refresh also reloads the account profile, which the tap handlers
					// read for types 101, 106 and 108.
					updateAccountProfile();
				}
			});

			listView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {

				@Override
				public void onLoadingMore() {
					getNoticesList();
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int headCount = listView.getHeaderViewsCount();
					// Click positions count header views, so they are subtracted before indexing
					// the adapter data. For example, with one header, position 1 maps to row 0.
					position = position - headCount;
					if (position >= 0 &&
							msgAdapter.dataList != null
							&& msgAdapter.dataList.size() > position) {
						MessageModel messageModel = msgAdapter.dataList.get(position);
						if (messageModel != null) {
							// Each handled type has its own target; any type not listed does
							// nothing.
							switch (messageModel.getMsg_type()) {
								case 100:// 站内消息
									if (MsgNotifyActivity.this != null && !MsgNotifyActivity.this.isFinishing()) {
										AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
										params.mTitleStr = messageModel.getMsg_title();
										params.mItems = new String[] { mContext.getString(R.string.i_know) };
										params.mSingleItemsClickListener = new DialogItemClickListener() {

											@Override
											public void onDialogItemClickListener(DialogFragment dialog,
													int position, Integer indexId, View view) {
												dialog.dismiss();
											}
										};
										params.fragmentManager = getSupportFragmentManager();
										params.fragmentTag = "iKnowDialog";
										AlertDialogUtil.singleChoseAlert(mContext, params, -1);
									}
									break;
								case 101:
									// If faudio is non-empty, the user only gets an
									// acknowledgement dialog. Otherwise, including when no profile
									// user is loaded, the recording screen opens.
									if (messageModel.getOld_type() == 27) { // 引导语音消息
										if (mUserProfileModel != null
												&& mUserProfileModel.user != null) {
											if (mUserProfileModel.user.faudio != null
													&& mUserProfileModel.user.faudio.length() > 0) {// 已经录过引导语音
												AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
												params.mTitleResId = R.string.recorded_audio;
												params.mItems = new String[] { mContext
														.getString(R.string.i_know) };
												params.mSingleItemsClickListener = new DialogItemClickListener() {

													@Override
													public void onDialogItemClickListener(DialogFragment dialog,
															int position,
															Integer indexId, View view) {
														dialog.dismiss();
													}
												};
												params.fragmentManager = getSupportFragmentManager();
												params.fragmentTag = "recordedAudio";
												AlertDialogUtil.singleChoseAlert(mContext, params, -1);
											} else {// 跳转录制音频页面
												popRecordAudio();
											}
										} else {// 跳转录制音频页面
											popRecordAudio();
										}
									} else {// 去相关用户主页
										PostModel postModel = new PostModel();
										UserModel userModel = new UserModel();
										// The sender id is narrowed to int, so a value beyond the
										// int range wraps; for example, 4294967297 becomes 1.
										userModel.userId = Long.valueOf(messageModel.getSend_user_id()).intValue();
										userModel.name = messageModel.getSend_user_name();
										postModel.user = userModel;
										Intent intent = new Intent(mContext, UserTimeLineActivity.class);
										intent.putExtra("postModel", postModel);
										startActivity(intent);
									}
									break;
								case 102:// 聊天消息
									UserModel userModel2 = new UserModel();
									userModel2.userId = Long.valueOf(messageModel.getSend_user_id()).intValue();
									userModel2.name = messageModel.getSend_user_name();
									userModel2.fname = messageModel.getHeader_url();
									ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
									conversationLatestModel.sender = userModel2;
									JumpUtil.jumpToChatActivity(mContext, conversationLatestModel, null);
									break;
								case 103:// Web页消息
									if (messageModel.getMsg_url() != null && messageModel.getMsg_url().length() > 0) {
										Intent intent = new Intent(mContext, WebViewActivity.class);
										intent.putExtra("Url", messageModel.getMsg_url());
										intent.putExtra("webview_title_id", R.string.message_notyfy);
										startActivity(intent);
									}
									break;
								case 104:// 系统通知
									StringBuilder url = new StringBuilder();
									// API
									if (!AppTools.isDebug(mContext)) {// 是否为开发版
										url.append("https://m.petapp.example/api/");
									} else {
										url.append("https://sandbox.m.petapp.example/api/");
									}
									url.append("api_root/api/notices/view.json?notice_id=" + messageModel.getMsg_id());
									// AUTH
									com.fendaza.baidu.pojo.UserModel user = UserModelPreferences.getInstance(
											mContext).getUserModel();
									url.append("&authuid=" + user.userId);
									url.append("&authkey=" + user.password);
									// APP VERSION API
									PackageInfo packInfo;
									try {
										packInfo = mContext
												.getPackageManager().getPackageInfo(
														mContext.getPackageName(), 0);
										// If the package lookup fails, the stack trace is printed
										// and the appver parameter is left out.
										url.append("&appver=" + packInfo.versionName);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									url.append("&requa=" + AppConstant.RunningConfig.REQUA);
									url.append("&reqtime=" + DateFormatUtil.getCurrentTime());
									url.append("&reqsign=md5");

									Intent intent = new Intent(mContext, WebViewActivity.class);
									intent.putExtra("Url", url.toString());
									intent.putExtra("webview_title_id", R.string.message_notyfy);
									startActivity(intent);
									break;
								case 106:// 编辑个人资料
									Intent intent0 = new Intent(mContext, SettingActivity.class);
									intent0.putExtra("userProfileModel", mUserProfileModel);
									intent0.putExtra("isEditUserInfo", true);
									// Request code 4321 is matched in onActivityResult, which
									// closes this screen when settings returns RESULT_OK.
									startActivityForResult(intent0, 4321);
									break;
								case 108:// 视频认证
									Intent intent1 = new Intent(mContext, VideoAuthActivity.class);
									intent1.putExtra("userProfileModel", mUserProfileModel);
									startActivity(intent1);
									break;
								default:
									break;
							}
						}
					}
				}
			});

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					boolean isHandleEvent = false;
					int headCount = listView.getHeaderViewsCount();
					position = position - headCount;
					// Indexes mMsgDataList, the same list the delete listener uses. The row
					// position goes to singleChoseAlert as its third argument, and
					// MsgDeleteDialogItemClickListener checks indexId against that list.
					if (position >= 0 && mMsgDataList != null && mMsgDataList.size() > position) {
						MessageModel msgModel = mMsgDataList.get(position);
						if (msgModel != null) {
							AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
							params.mTitleStr = msgModel.getMsg_title();
							params.mItems = deleteItems;
							params.mSingleItemsClickListener = new MsgDeleteDialogItemClickListener();
							params.fragmentManager = getSupportFragmentManager();
							params.fragmentTag = "messageDeleteDialog";
							AlertDialogUtil.singleChoseAlert(mContext, params, position);
							isHandleEvent = true;
						}
					}
					// Returning false when no row matched leaves the long-press unconsumed.
					return isHandleEvent;
				}
			});
		}
	}

	/**
	 * 更新用户帐户信息
	 */
	private void updateAccountProfile() {
		UserModelPreferences.getInstance(mContext).updateAccountProfile(new UserModelPreferences.UpdateAccountCallback() {

			@Override
			public void updateAccountCallback(UserProfileModel userProfileModel) {
				// The new profile is what later taps pass to the settings and video-auth screens.
				mUserProfileModel = userProfileModel;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful profile edit passes RESULT_OK on to this screen's caller and closes it; any
		// other result only reloads the profile.
		if (requestCode == 4321 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else { // 更新个人信息
			updateAccountProfile();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 音频录制页面
	 */
	private void popRecordAudio() {
		Intent intent = new Intent(mContext, RecordAudio4IntroActivity.class);
		startActivity(intent);
	}

	/**
	 * position is the chosen dialog item, following the order of deleteItems, and indexId is
	 * checked as a row of mMsgDataList. The bounds check skips both actions when that row no
	 * longer exists or the list is empty.
	 */
	class MsgDeleteDialogItemClickListener extends DialogItemClickListener {

		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
			dialog.dismiss();
			if (indexId != null && indexId >= 0 && mMsgDataList != null && mMsgDataList.size() > indexId) {
				switch (position) {
					case 0:// 删除
						MessageModel msgModel = mMsgDataList.get(indexId);
						if (msgModel != null) {
							// intValue() selects List.remove(int). Passing the Integer itself
							// would call remove(Object), which would look for an equal element
							// rather than an index.
							mMsgDataList.remove(indexId.intValue());
							msgAdapter.updateList(mMsgDataList);
							final NoticesDeleteMethodParams params = new NoticesDeleteMethodParams();
							params.where_id = Long.toString(msgModel.getMsg_id());
							// The row leaves the UI immediately; the server delete runs off the
							// main thread, and its result is not checked here.
							new Thread() {

								@Override
								public void run() {
									NoticesDeleteAPI deleteAPI = new NoticesDeleteAPI(
											mContext);
									deleteAPI.delete(params);
								}
							}.start();
						}
						break;
					case 1:// 清空所有消息
						final NoticesDeleteMethodParams clearParams = new NoticesDeleteMethodParams();
						if (mMsgDataList != null && mMsgDataList.size() > 0) {
							MessageModel firstMM = mMsgDataList.get(0);
							if (firstMM != null) {
								// The first row's msg_date is sent as the upper time bound for the
								// clear request.
								clearParams.where_mctime_le = Long.toString(firstMM.getMsg_date());
								new Thread() {

									@Override
									public void run() {
										NoticesDeleteAPI deleteAPI = new NoticesDeleteAPI(
												mContext);
										deleteAPI.delete(clearParams);
									}
								}.start();
								// The request parameters are already captured in clearParams, so
								// the local list can be dropped straight away.
								mMsgDataList = null;
								msgAdapter.updateList(mMsgDataList);
							}
						}
						break;
				}
			}
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_msg_notify_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.msg_notice;
	}
}
