/*
 * Drives the home feed. On creation it reads the stored user, picks a post adapter by the user's
 * gender (male users get the female-post adapter, female users the male-post adapter) and requests
 * page one through PostsListTask. That task's callback appends the results, advances pageCount and
 * pageTime, and attaches any loaded banners to the first post. Pull-to-refresh, the title tap and
 * filter results restart paging through refreshData, while load-more continues from the current
 * page and time. Row actions arrive through dealOptionClick and the more-options dialog, which
 * fetch relationship details, tips or sign-up results and write changes back into the adapter's
 * list by index. A location broadcast receiver lives from onResume to onDestroy, and static fields
 * let another screen report a relationship status that onResume applies once.
 */
package com.fendaza.baidu.controller.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.DateDetailActivity;
import com.fendaza.baidu.controller.activity.FilterActivity;
import com.fendaza.baidu.controller.activity.MainActivity;
import com.fendaza.baidu.controller.activity.MsgNotifyActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.controller.activity.PublishDateFirstActivity;
import com.fendaza.baidu.controller.activity.UserTimeLineActivity;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.controller.utils.TipsUtil;
import com.fendaza.baidu.model.business.AppTipTask;
import com.fendaza.baidu.model.business.BannerListTask;
import com.fendaza.baidu.model.business.DatesSignTask;
import com.fendaza.baidu.model.business.FeedbackAddTask;
import com.fendaza.baidu.model.business.PostsListTask;
import com.fendaza.baidu.model.business.RelDetailTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.AppTipModel;
import com.fendaza.baidu.pojo.Banner;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.RelDetailResultModel;
import com.fendaza.baidu.pojo.StoreGetMPResultModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.DatesSignMethodParams;
import com.fendaza.baidu.pojo.dto.FeedbackAddMethodParams;
import com.fendaza.baidu.pojo.dto.PostsListMethodParams;
import com.fendaza.baidu.pojo.dto.RelDetailMethodParams;
import com.fendaza.baidu.pojo.dto.TipMethodParams;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EFilterType;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;
import com.fendaza.baidu.pojo.enums.ESchool;
import com.fendaza.baidu.pojo.enums.ETextNotifyType;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.adapter.PostsListShowFemaleAdapter;
import com.fendaza.baidu.view.adapter.PostsListShowMaleAdapter;
import com.fendaza.baidu.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainPageFragment extends Fragment implements Serializable {


	/**
	 * Handler shared with both adapters; onDestroy removes all of its pending callbacks and
	 * messages so none run after the fragment is gone.
	 */
	Handler mTimerHandler;
	/**
	 * Pixel paddings for the filter icon, converted from 15, 14, 10 and 9 dp in onCreateView;
	 * onResume uses the 15/14 pair for the plain icon and the 10/9 pair for the highlighted one.
	 */
	int dp15;
	int dp14;
	int dp10;
	int dp9;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_main_page, null);
		mContext = getActivity();
		mView = v;

		mUserProfileModel = new UserProfileModel();
		
		// The stored user may be null, so later code checks user and userId before building any
		// preference key; userGender keeps its default of 0 when no user is stored.
		mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();

		// Setting the per-user banner flag here is what allows the first refresh to request
		// banners; the flag is keyed by the user id as a string.
		if (mUserProfileModel.user != null && mUserProfileModel.user.userId != null) {
			// 触发显示banner
			AppPreference.getInstance(mContext).setBannerShow(mUserProfileModel.user.userId + "", true);
			userGender = EGenderUtil.toInt(mUserProfileModel.user.gender);
		}
		navigationBar = v.findViewById(R.id.activity_main_page_title_layout);
		returnTopTv = (TextView)v.findViewById(R.id.activity_main_page_returntop_tips_tv);
		titleNameTv = (TextView) v.findViewById(R.id.activity_main_page_title_tv);
		newInfoPointTv = (TextView)v.findViewById(R.id.activity_main_page_newinfo_point_tv);
		openMsgLayout = (RelativeLayout)v.findViewById(R.id.activity_main_page_openmsg_layout);
		filterImgV = (ImageView)v.findViewById(R.id.activity_main_page_filter_img);
		// 初始化mainlist
		mainListView = (MyListView)v.findViewById(R.id.module_home_pager_item_listview);
		// The refresh header is taken out and re-added after a 45 dp blank spacer, so the spacer
		// becomes the first header with the refresh header below it; both are non-selectable.
		// onItemClick later subtracts the header count to map a row back to a data index.
		LinearLayout refreshHeaderView = mainListView.getHeadView();
		mainListView.removeHeaderView(refreshHeaderView);
		View plusHeader = new View(mContext);
		AbsListView.LayoutParams phParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AppTools.dip2px(mContext, 45));
		plusHeader.setLayoutParams(phParams);
		mainListView.addHeaderView(plusHeader, null, false);
		mainListView.addHeaderView(refreshHeaderView, null, false);
		
		noGeoLayout = (RelativeLayout)v.findViewById(R.id.module_home_pager_item_nogeo_layout);
		retryGeoTv = (TextView)v.findViewById(R.id.module_home_pager_item_retry);
		
		// listview中间的运行中的layout
		locatingLayout = inflater.inflate(R.layout.module_locating, null);
		// Stays hidden until needed; refreshData hides it again if it is showing when a reload
		// starts.
		locatingLayout.setVisibility(View.GONE);
		ViewGroup parentVG = (ViewGroup)v.findViewById(R.id.activity_main_page_layout);
		parentVG.addView(locatingLayout);

		// 初始化继续
		init();
		
		// These are computed after init(), so the first refreshData call does not use them; they
		// are first read in onResume.
		dp15 = AppTools.dip2px(mContext, 15);
		dp14 = AppTools.dip2px(mContext, 14);
		dp10 = AppTools.dip2px(mContext, 10);
		dp9 = AppTools.dip2px(mContext, 9);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("MainPageFragment");
		// 注册地理位置接收器
		registGeoReceiver();
		// mainPageIndex is set by inviteUserData before the invite screen opens, and dateRelStatus
		// is public and static so it can be written from outside this class. Both must be present,
		// and clearing them afterwards makes each status update apply only once.
		if (mainPageIndex != null && dateRelStatus != null) {
			// 更新这条记录
			updateListForInvite(mainPageIndex);
			mainPageIndex = null;
			dateRelStatus = null;
		}
		
		// Shows the highlighted icon when any filter differs from the defaults; for example, a
		// null mPostsParams counts as unfiltered and gets the plain icon with 15/14 dp padding.
		if (hasFilterParams()) {
			filterImgV.setImageResource(R.drawable.index_filter_s);
			filterImgV.setPadding(dp10, dp9, dp10, dp9);
		}else{
			filterImgV.setImageResource(R.drawable.index_filter);
			filterImgV.setPadding(dp15, dp14, dp15, dp14);
		}
	}
	
	@Override
	public void onPause() {
		// A dialog already dismissed by its own item click is no longer added; dismissing it
		// again would throw.
		if (moreDialogFragment != null && moreDialogFragment.isAdded()) {
			moreDialogFragment.dismiss();
		}
		
		// Remembers the sort tab per user: distance maps to 0, new to 1 and hot to 2, and any
		// other value keeps the default of 1. For example, a currentOrderBy of hot stores 2.
		int lastTabIndex = 1;
		if ("distance".equals(currentOrderBy)) {
			lastTabIndex = 0;
		}else if("new".equals(currentOrderBy)){
			lastTabIndex = 1;
		}else if("hot".equals(currentOrderBy)){
			lastTabIndex = 2;
		}
		// Skipped when no user is stored, because the preference key is built from userId.
		if (mUserProfileModel.user != null) {
			AppPreference.getInstance(mContext).setLastMainOrderBy(mUserProfileModel.user.userId + "", lastTabIndex);
		}
		super.onPause();
		MobclickAgent.onPageEnd("MainPageFragment");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		// The flag prevents unregisterReceiver from being called for a receiver that was never
		// registered, which would throw.
		if (isGeoReceiverRegistered) {
			getActivity().unregisterReceiver(geoOverReceiver);
			isGeoReceiverRegistered = false;
		}
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Wires the list, retry, message, filter and title listeners before issuing the first request.
	 * initListView must run first because the list task callback reads the adapters it creates.
	 */
	private void init(){
		
		// listview 初始化
		initListView();

		// Retry only re-checks the location providers; it does not reload the list.
		retryGeoTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkGeoUseable();
			}
		});
		openMsgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到MsgNotifyActivity
				Intent intent = new Intent(mContext,MsgNotifyActivity.class);
				// This is started through the host activity, so its request code is delivered to
				// the activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, MainActivity.MAIN_ACTIVITY_CLOSE);
				// 关闭角标
				setNewInfoCountTextStatus(false);
			}
		});
		filterImgV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the current params so the filter screen starts from them; the edited
				// params come back in onActivityResult under the same extra key.
				Intent intent = new Intent(mContext,FilterActivity.class);
				// 参数
				intent.putExtra("mainListFilterParams", mPostsParams);
				// 跳转
				startActivityForResult(intent, FilterActivity.REQUEST_CODE);
			}
		});
		titleNameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshData(currentOrderBy);
			}
		});
		// 请求数据
		refreshData(currentOrderBy);
	}
	
	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer(String orderBy){
		// mPostsParams is created lazily and reused, so filter values returned by FilterActivity
		// persist across pages; only type, page, page_time and order_by are overwritten on each
		// call. pageCount and pageTime are not changed here: mainListTaskOver advances them after
		// a non-empty response, so load-more asks for the following page.
		if (mPostsParams == null) {
			mPostsParams = new PostsListMethodParams();
		}
		// 获取图片和结伴类型
		mPostsParams.post_type = EFilterType.PHOTO_AND_JOIN;
		// 分页参数
		mPostsParams.page = pageCount;
		mPostsParams.page_time = pageTime;
		mPostsParams.order_by = orderBy;
		new PostsListTask(mContext, mainListTaskOver)
		.start(mPostsParams);
	}
	
	
	/**
	 * 提供重新获取数据的方法
	 */
	public void refreshData(String orderBy){
		// A null orderBy, as passed from onActivityResult, falls back to currentOrderBy.
		if (orderBy == null) {
			orderBy = this.currentOrderBy;
		}
		// 回到第一页
		this.pageCount = 1;
		// pageTime anchors the first page to now; later pages use the mctime of the last post
		// loaded.
		this.pageTime = DateFormatUtil.getCurrentTime();
		if (locatingLayout.getVisibility() == View.VISIBLE) {
			// 隐藏请稍后地址更新
			locatingLayout.setVisibility(View.GONE);
		}
		// listview浮动到第一行
		mainListView.setRefreshStatus(MyListView.REFRESHING);
		mainListView.setSelection(0);
		// 从服务器获取数据
		this.getDataFromServer(orderBy);
	}



	
	private void initListView() {
		
		// Created once and kept for the fragment's lifetime, so both adapters share the handler
		// that onDestroy clears.
		if (mTimerHandler == null) {
			mTimerHandler = new Handler();
		}
		if (mainListView != null) {
			mainListView.setCacheColorHint(getResources().getColor(R.color.color_white));
			// Male users see the female-post adapter and female users the male-post adapter. At
			// most one adapter field is set, and every later lookup repeats the same gender test
			// to pick it.
			if (userGender == EGenderUtil.toInt(EGender.MALE)) {
				showFemaleAdapter = new PostsListShowFemaleAdapter(mContext, null, mUserProfileModel,new PhotoClickListener(), 
						dealOptionClick, null, mTimerHandler);
				if (showFemaleAdapter != null) {
					mainListView.setAdapter(showFemaleAdapter);
				}
			}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
				showMaleAdapter = new PostsListShowMaleAdapter(mContext,new PhotoClickListener(),dealOptionClick, mTimerHandler);
				if (showMaleAdapter != null) {
					mainListView.setAdapter(showMaleAdapter);
				}
			}
			// 设置listview的监听器，到底部加载更多等信息
			mainListView.setonRefreshListener(new MyListView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					refreshData(currentOrderBy);
				}
			});
			// Load-more calls getDataFromServer directly and keeps pageCount and pageTime, so it
			// fetches the page after the last one loaded instead of restarting.
			mainListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
				
				@Override
				public void onLoadingMore() {
					getDataFromServer(currentOrderBy);
				}
			});
			// 设置listview点击事件
			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView,
						int itemIndex, long itemId) {
					
					// Row positions include the header views, so those are subtracted first; for
					// example, with two headers a tap on row 2 maps to data index 0. Taps that
					// yield a negative or too-large index, such as taps on headers, are ignored
					// below.
					int position = itemIndex - ((MyListView)adapterView).getHeaderViewsCount();
					// 查看所有的主题
					List<PostModel> dataList = null;
					if (userGender == EGenderUtil.toInt(EGender.MALE)) {
						dataList = showFemaleAdapter.getDataList();
					}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
						dataList = showMaleAdapter.getDataList();
					}
					if (dataList != null && dataList.size() > position && position >=0) {
						gotoItemDetail(dataList.get(position));
					}
					
				}
			});
			// 为了触发显示回到顶部
			mainListView.setOnScrollListener(onScroll);
		}
	}
	
	// 跳转到用户主页面
	private void gotoItemDetail(PostModel postModel) {
		// Opens the poster's timeline with the whole post as a serializable extra; no result is
		// expected back.
		Intent intent = new Intent(mContext,UserTimeLineActivity.class);
		intent.putExtra("postModel", postModel);
		startActivity(intent);
	}



	/**
	 * Starts the date detail screen for a result. The position extra comes back in
	 * onActivityResult and is used to put the returned post into the same row. isShowDetailInfo is
	 * true for every viewer except female users.
	 */
	private void openDateDetail(String tips,PostModel postModel,int position){
		Intent dateDetailIntent = new Intent(mContext,DateDetailActivity.class);
		dateDetailIntent.putExtra("postModel", postModel);
		dateDetailIntent.putExtra("intentKeyPosition", position);
		dateDetailIntent.putExtra("intentKeyTips", tips);
		// 展示自己的时候，都展示
		dateDetailIntent.putExtra("isShowDetailInfo", userGender != EGenderUtil.toInt(EGender.FEMALE));
		startActivityForResult(dateDetailIntent, DateDetailActivity.REQUEST_CODE);
	}
	/**
	 * 打开dialog的各个选项
	 * @param position 选项INDEX
	 * @param postModel 主题
	 */
	private void openMoreItem(int position,PostModel postModel,int indexId){
		// position indexes moreDialogItems: 0 opens the timeline, 1 sends an invite, 2 handles the
		// phone-number request and 3 opens the report-reason list.
		switch (position) {
		case 0:
			// 打开主页
			Intent intent = new Intent(mContext,UserTimeLineActivity.class);
			intent.putExtra("postModel", postModel);
			startActivity(intent);
			break;
		case 1:
			// 邀请约会
			inviteUserData(postModel.user, indexId);
			break;
		case 2:
			// The poster must allow getmp. After that, only an is_set_mp equal to 0 blocks the
			// request, so a null is_set_mp still goes on to prepareGetMP.
			if (postModel.user.getmp != null && postModel.user.getmp) {
				// 判断这个用户是否绑定了手机号
				if (postModel.user.is_set_mp != null && postModel.user.is_set_mp == 0) {
					Toast.makeText(mContext, R.string.this_user_not_bind_phone, Toast.LENGTH_SHORT).show();
				}else{
					prepareGetMP(postModel);
				}
			}else{
				// Otherwise a single-button dialog explains the refusal, and its only item just
				// dismisses it.
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = getString(R.string.dont_allow_get_mp);
				params.mItems = new String[]{getString(android.R.string.ok)};
				params.mSingleItemsClickListener = new DialogItemClickListener() {

					@Override
					public void onDialogItemClickListener(
							DialogFragment dialog, int position,
							Integer indexId, View view) {
						dialog.dismiss();
					}
				};
				params.fragmentManager = getFragmentManager();
				params.fragmentTag = "tipsDialog";
				AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			}
			break;
		case 3:
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleResId = R.string.report_reason;
			params.mItems = AppConstant.ConstantUtils.REPORT_REASON;
			params.mSingleItemsClickListener = new DialogItemClickListener() {

				@Override
				public void onDialogItemClickListener(
						DialogFragment dialog, int position,
						Integer indexId, View view) {
					
					dialog.dismiss();
					// The bounds check guards the array lookup. reason_type is the 1-based item
					// index, so choosing the first reason sends 1.
					if (AppConstant.ConstantUtils.REPORT_REASON.length > position) {
						sendReportIllegal(AppConstant.ConstantUtils.REPORT_REASON[position],position + 1,postModel.user.userId);
					}
					
				}
			};
			params.fragmentManager = getFragmentManager();
			params.fragmentTag = "reportReasonDialog";
			
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			break;
		}
	}
	/**
	 * 邀请约会
	 * @param user 被邀请的用户
	 * @param indexId 被邀请者在列表中的INDEX
	 */
	private void inviteUserData(final UserModel user,final int indexId){

		// 设置接收通知index
		mainPageIndex = indexId;
		
		// Started from the context rather than for a result; the outcome reaches this list only
		// through the static mainPageIndex and dateRelStatus fields that onResume reads.
		Intent intent = new Intent(mContext,PublishDateFirstActivity.class);
		intent.putExtra("uid", user.userId);
		intent.putExtra("user_name", user.name);
		intent.putExtra("user_type", EGenderUtil.toInt(user.gender));
		intent.putExtra("userLevel", user.level);
		mContext.startActivity(intent);

		
	}

	/**
	 * 举报用户
	 * @param detail 详细理由
	 * @param reasonType 理由类型
	 * @param refId 被举报的用户
	 */
	private void sendReportIllegal(String detail,int reasonType,int refId){
		// The thanks toast appears before the request is sent, and the task gets a null callback,
		// so the request's outcome is not shown to the user. type and ref_type are both sent as
		// 101.
		Toast.makeText(mContext, R.string.thanks_your_help, Toast.LENGTH_SHORT).show();
		FeedbackAddMethodParams params = new FeedbackAddMethodParams();
		params.type = 101;
		params.detail = detail;
		params.reason_type = reasonType;
		params.ref_type = 101;
		params.ref_id = refId;
		new FeedbackAddTask(mContext, null)
		.start(params);
	}
	/**
	 * 显示角标,如果该变量是null，就是没有，update的时候先检测下是不是有这个
	 * 变量
	 * @param isShow
	 */
	public void setNewInfoCountTextStatus(boolean isShow) {
		// Does nothing while newInfoPointTv is still null, so callers may invoke it before
		// onCreateView has run.
		if (newInfoPointTv != null) {
			if (isShow) {
				newInfoPointTv.setVisibility(View.VISIBLE);
			}else{
				newInfoPointTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 点击查看手机号码，先获取用户的uid去获取关系， 获取关系以后，显示对话狂
	 * @param postModel
	 */
	private void prepareGetMP(final PostModel postModel){
		// The progress dialog is cancelable; the callback hides it on every outcome before it
		// inspects the result.
		showProgressBar(R.string.loading, true);
		RelDetailMethodParams params = new RelDetailMethodParams();
		params.uid = postModel.user.userId;
		new RelDetailTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				// The task delivers error info in obj[0] and the relationship model in obj[1];
				// success requires errorCode 0 and a non-null rel.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
				// On failure the progress dialog is hidden and an error message is shown.
				if (errorInfo == null ||! (errorInfo.errorCode == 0 && relModel != null && relModel.rel != null)) {
					StringBuilder msgStr = new StringBuilder("加载手机号出错:");
					if (errorInfo != null && errorInfo.errorMsg != null) {
						msgStr.append(errorInfo.errorMsg);
					}
					Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
				}else{
					showGetMP(postModel.user,relModel);
				}
			}
		})
		.start(params);
	}
	/**
	 * 查看用户的手机号码，会判断手机号码是否是绑定的号码
	 * @param sender 主题的主人的用户信息
	 * @param relModel 关系的信息
	 */
	private void showGetMP(UserModel sender,RelDetailResultModel relModel){
		// Passes the relationship deal status and the mp value to TipsUtil.lookUpMP, along with a
		// GetMPCallback for the follow-up request; prepareGetMP has already checked that
		// relModel.rel is non-null. A missing user level is sent as 0.
		if (sender != null) {
			TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
			tipParams.mContext = mContext;
			tipParams.fragmentActivity = getActivity();
			tipParams.refId = sender.userId;
			tipParams.fragmentManager = getFragmentManager();
			tipParams.getMPCallback = new GetMPCallback(sender);
			tipParams.thatUserLevel = sender.level != null ? sender.level : 0;
			// 关系状态
			tipParams.dealStatus = relModel.rel.deal_status;
			// 手机号码
			tipParams.mp = relModel.mp;
			// 查看用户手机号码的各种显示
			TipsUtil.lookUpMP(tipParams);
		}
	}

	/**
	 * 获取手机号码的回调
	 *
	 */
	class GetMPCallback implements TaskOverCallback{

		UserModel sender;
		public GetMPCallback(UserModel sender) {
			super();
			this.sender = sender;
		}

		@Override
		public <T> void onTaskOver(T... obj) {
			// Hides the progress dialog first. A null error info or a non-zero errorCode ends in a
			// toast; success with an mp passes it to choicePhoneAction, and success without one
			// does nothing.
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];
			if (errorInfo == null || errorInfo.errorCode != 0) {
				StringBuilder msgStr  = new StringBuilder();
				msgStr.append("加载手机号出错:");
				if (errorInfo != null && errorInfo.errorMsg != null) {
					msgStr.append(errorInfo.errorMsg);
				}
				Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
			}else{
				if (resultModel == null || resultModel.mp == null) {

				}else{
					AlertDialogUtil.choicePhoneAction(getActivity(), resultModel.mp);
				}
			}
		}
		
	}

	protected void showProgressBar(int resId,boolean cancelable){
		// A negative resource id shows nothing, and no dialog is shown while the host activity is
		// finishing.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;
			// 展示，加判断
			if (! getActivity().isFinishing()) {
				ProgressDialogUtil.showProgressDialog(mContext, params);
			}
		}
	}


	protected void hideProgressBar() {
		// 隐藏dialog
		ProgressDialogUtil.hideProgressDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 筛选页面返回
		if (requestCode == FilterActivity.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					PostsListMethodParams returnParams = (PostsListMethodParams) data.getSerializableExtra("mainListFilterParams");
					if (returnParams != null) {
						// The returned params replace mPostsParams wholesale, so the next request
						// uses every filter the screen returned.
						mPostsParams = returnParams;
						// A distance sort triggers a provider check only while isNeedGetNearBy is
						// false; geoOverReceiver sets it once a location broadcast has arrived
						// under another sort.
						if (!isNeedGetNearBy && "distance".equals(mPostsParams.order_by)) {
							checkGeoUseable();
						}
						// An empty or unchanged order_by keeps currentOrderBy. For example,
						// returning hot while new is shown switches the feed, and later the saved
						// tab, to hot.
						if (mPostsParams.order_by != null && mPostsParams.order_by.length() > 0
								&& !mPostsParams.order_by.equals(currentOrderBy)) {
							currentOrderBy = mPostsParams.order_by;
						}
					}
				}
				// Refreshes on any RESULT_OK, even when no data came back, passing a null order so
				// that currentOrderBy is used.
				refreshData(null);
			}
		}
		// 约会详情页面返回，更新对应的主题
		if (requestCode == DateDetailActivity.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					return;
				}
				PostModel backPostModel = (PostModel) data.getSerializableExtra("postModel");
				int postPosition = data.getIntExtra("intentKeyPosition", -1);
				List<PostModel> changeDatas = null;
				if (backPostModel != null && postPosition >= 0) {
					if (userGender == EGenderUtil.toInt(EGender.MALE)) {
						changeDatas = showFemaleAdapter.getDataList();
					}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
						changeDatas = showMaleAdapter.getDataList();
					}
					// The row is replaced only when the id at that position still equals the
					// returned post's id, since the list may have been reloaded in the meantime;
					// updateList is called with the list in either case.
					if (changeDatas != null && changeDatas.size() > postPosition
							&& changeDatas.get(postPosition) != null && changeDatas.get(postPosition).id != null
							&& changeDatas.get(postPosition).id.equals(backPostModel.id)) {
						changeDatas.set(postPosition, backPostModel);
					}
					if (userGender == EGenderUtil.toInt(EGender.MALE)) {
						showFemaleAdapter.updateList(changeDatas);
					}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
						showMaleAdapter.updateList(changeDatas);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// -------附近地理位置开始---------

	/**
	 * 注册接收地理位置信息的广播接收器
	 */
	private void registGeoReceiver(){
		// Registration runs on every onResume, so this flag stops a second registration of the
		// same receiver; only onDestroy clears it.
		if (isGeoReceiverRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_geo_location_over");
		// 注册广播接收器
		getActivity().registerReceiver(geoOverReceiver,intentFilter);
		isGeoReceiverRegistered = true;
	}

	/**
	 * 断地理位置是否能够获取到
	 */
	private void checkGeoUseable(){
		// 判断手机是否允许程序获取定位等信息
		LocationManager locationManager = (LocationManager)mContext.
				getSystemService(Context.LOCATION_SERVICE);
		// 当前无法得到地理信息
		if(locationManager == null 
				||! (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) 
						|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
			
			// 没有定位成功
			// 隐藏listview
			locatingLayout.setVisibility(View.GONE);
			// With neither the GPS nor the network provider enabled, the list is hidden and the
			// no-location panel is shown; retryGeoTv calls this method again to re-check.
			mainListView.setVisibility(View.GONE);
			// 没有地理位置在获取数据
			noGeoLayout.setVisibility(View.VISIBLE);
			
		}else {
			// 需要等待接受广播，判断是否定位完全成功
			if(locationManager != null){
				// Any enabled provider restores the list; the location itself still arrives later
				// through geoOverReceiver.
				noGeoLayout.setVisibility(View.GONE);
				mainListView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Handles the location-finished broadcast. Under the distance sort it refreshes only when the
	 * visible adapter's list is null or empty, so rows already loaded are not reloaded; under any
	 * other sort it only records isNeedGetNearBy.
	 */
	BroadcastReceiver geoOverReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// 如果显示的是附近，定位成功，就开始刷新
			if (mainListView != null && "distance".equals(currentOrderBy)) {

				if (mainListView != null && "distance".equals(currentOrderBy)) {
					// 如果是男性用户，check有没有数据，如果没有的话，重新请求
					if (userGender == EGenderUtil.toInt(EGender.MALE)
							&& (showFemaleAdapter.getDataList() == null 
							|| showFemaleAdapter.getDataList().size() == 0)) {
						
						refreshData(currentOrderBy);
					}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)
							&& (showMaleAdapter.getDataList() == null 
							|| showMaleAdapter.getDataList().size() == 0)) {
						
						refreshData(currentOrderBy);
					}
				}
			}else {
				isNeedGetNearBy = true;
			}
		}
	};
	/**
	 * Forwards both scroll events to MyListView's own handlers before the hint checks, because
	 * setting this listener routes the events here.
	 */
	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener(){

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view != null) {
				// 委托
				((MyListView)view).onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			((MyListView)view).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			
			// Each hint is shown at most once because its flag is cleared before acting. The
			// back-to-top hint appears once the first visible row passes 22, and the help script
			// runs only when the first visible row is exactly 30; both counts include header rows.
			if (firstVisibleItem > 22 && AppPreference.getInstance(mContext).getIsFirstShowBackTopHintFlag()) {
				AppPreference.getInstance(mContext).setFirstShowBackTopHintFlag(false);
				showBackTopHintTv();
			}
			if (firstVisibleItem == 30
					&& AppPreference.getInstance(mContext).getPublishDateHintFlag()) {
				
				AppPreference.getInstance(mContext).setPublishDateHintFlag(false);
				((MainActivity) getActivity()).addHelpScript();
			}
		}
	};
	
	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {
		
		@Override
		public void onSendMsg(View v, PostModel postModel, int position) {
			// Opens a chat with the poster and passes the post's relationship along.
			if (postModel != null && postModel.user != null) {
				ConversationLatestModel con = new ConversationLatestModel();
				con.sender = postModel.user;
				JumpUtil.jumpToChatActivity(mContext, con, postModel.relationship);
			}
			
		}
		
		@Override
		public void onMoreClick(View v, PostModel postModel, int position) {
			// 弹出选项，比如是不是获取手机号，邀请等
			if (postModel != null && postModel.user != null) {
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = postModel.user.name != null ? postModel.user.name : "";
				params.mItems = moreDialogItems;
				// A negative position cannot index the list, so the listener keeps the post
				// itself. Otherwise the post is looked up by index at click time, which picks up
				// any row updates made after the dialog opened.
				if (position < 0) {
					params.mSingleItemsClickListener = new MoreDialogItemClickListener(postModel);
				}else{
					params.mSingleItemsClickListener = new MoreDialogItemClickListener();
				}

				params.fragmentManager = getFragmentManager();
				params.fragmentTag = "moreDialogFragment";
				// 销毁之前的dialog
				if (moreDialogFragment != null && moreDialogFragment.isAdded()) {
					moreDialogFragment.dismiss();
				}
				moreDialogFragment =
						AlertDialogUtil.singleChoseAlert(mContext, params, position);
				
			}else{
				Toast.makeText(getActivity(), R.string.data_incomplete, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onLookPhoneNumClick(View v, PostModel postModel, int position) {
			prepareGetMP(postModel);
		}
		
		@Override
		public void onApplyOrCancelOODealClick(boolean isApply,View v, PostModel postModel, int position) {
			// Only the apply side is handled; a cancel press does nothing here.
			if (isApply) {
				inviteUserData(postModel.user, position);
			}
		}
		
		@Override
		public void onApplyOrCancelOMDealClick(final View v, final PostModel postModel, final int mPosition) {
			// Only posts with a date activity id can be signed up for or cancelled.
			if (postModel.dateActivityModel != null && postModel.dateActivityModel.id != null) {
				// 报名约会
				if (postModel.sign_status == EPostSignStatus.UN_SIGNED) {
					// Unsigned: an existing relationship in WAIT or OK status goes straight to
					// chat. Anything else, including an error, fetches the join tip with HTML
					// enabled and then opens date detail with that tip.
					showProgressBar(R.string.loading, true);
					RelDetailMethodParams params = new RelDetailMethodParams();
					params.uid = postModel.user.userId;
					new RelDetailTask(mContext, new TaskOverCallback() {
						
						@Override
						public <T> void onTaskOver(T... obj) {
							hideProgressBar();
							BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
							RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
							if (
									errorInfo != null 
									&& errorInfo.errorCode == 0 
									&& relModel != null 
									&& relModel.rel != null 
									&& (relModel.rel.deal_status == EDealStatus.WAIT || relModel.rel.deal_status == EDealStatus.OK)
									){
								ConversationLatestModel con = new ConversationLatestModel();
								con.sender = postModel.user;
								JumpUtil.jumpToChatActivity(mContext,con,null);
							}else{
								TipMethodParams params = new TipMethodParams();
								params.type = ETextNotifyType.DATING_GIFT_JOIN;
								params.use_html = 1;
								params.ref_id = postModel.dateActivityModel.id;
								new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(false, postModel, mPosition, v))
								.start(params);
							}
						}
					})
					.start(params);
					
				}else if (postModel.sign_status == EPostSignStatus.SIGNED) {
					
					// Signed: the cancel tip is fetched as plain text and shown as a yes/no
					// confirmation before any cancel request is sent; this progress dialog cannot
					// be cancelled.
					TipMethodParams params = new TipMethodParams();
					params.type = ETextNotifyType.CANCEL_DATE;
					params.use_html = 0;
					params.ref_id = postModel.dateActivityModel.id;
					showProgressBar(R.string.loading, false);
					new AppTipTask(mContext, new AppTipsTaskOverCallbackForDatesSign(true, postModel, mPosition, v))
					.start(params);
					
				}
			}
		}
	};

	/**
	 * Continues the sign-up flow with the fetched tip. For a cancel it asks yes or no, and only
	 * item 0 sends DatesSignTask with is_cancel true; for a join it opens date detail with the
	 * tip. A missing tip ends the flow silently after the progress dialog is hidden.
	 */
	class AppTipsTaskOverCallbackForDatesSign implements TaskOverCallback {

		boolean isCancel;
		PostModel postModel;
		int mPosition;
		View v;

		public AppTipsTaskOverCallbackForDatesSign(boolean isCancel,
				PostModel postModel,int position,View v) {
			super();
			this.isCancel = isCancel;
			this.postModel = postModel;
			this.mPosition = position;
			this.v = v;
		}


		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			AppTipModel tipModel = (AppTipModel) obj[1];
			if (tipModel != null && tipModel.tip != null) {
				
				if (isCancel) {
					AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
					params.mTitleStr = tipModel.tip;
					params.mItems = new String[]{mContext.getString(R.string.yes),mContext.getString(R.string.no)};
					params.mSingleItemsClickListener = new DialogItemClickListener() {
						
						@Override
						public void onDialogItemClickListener(DialogFragment dialog,
								int position, Integer indexId, View view) {
							dialog.dismiss();
							if (position == 0) {
								// 进行取消报名操作
								DatesSignMethodParams params = new DatesSignMethodParams();
								params.act_id = postModel.dateActivityModel.id;
								params.is_cancel = isCancel;
								showProgressBar(R.string.loading, false);
								new DatesSignTask(mContext,new DateSignsTaskOverCallback(isCancel,postModel,indexId,v))
								.start(params);
							}
						}
						
					};
					params.fragmentManager = getFragmentManager();
					params.fragmentTag = "tipsDialog";
					AlertDialogUtil.singleChoseAlert(mContext, params, mPosition);
				}else{
					openDateDetail(tipModel.tip,postModel,mPosition);
				}
			} 
		}
	}
	
	class DateSignsTaskOverCallback implements TaskOverCallback {

		boolean isCancel;
		PostModel postModel;
		int position;
		View v;

		public DateSignsTaskOverCallback(boolean isCancel,
				PostModel postModel,int position,View v) {
			super();
			this.isCancel = isCancel;
			this.postModel = postModel;
			this.position = position;
			this.v = v;
		}
		
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			// On failure, a join that returns error code 30010 also shows a dialog before the
			// toast; the toast uses the server message when there is one and submit_failed
			// otherwise.
			if (errorInfo == null || errorInfo.errorCode != 0) {
				if (! isCancel) {
					if (errorInfo != null && errorInfo.errorCode == 30010) {
						// 提示修改头像
						AlertDialogUtil.showFailDialog30010(mContext,postModel.user);
					}
				}
				String msg = getString(R.string.submit_failed);
				if (errorInfo != null && errorInfo.errorMsg != null) {
					msg = errorInfo.errorMsg;
				}
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}else{
				TextView optionTv = null;
				// v is either a layout whose child at index 1 is the label, or the label itself,
				// and the label's parent gets the new background. For example, a successful join
				// sets the label to cancel_apply on a purple background, and a cancel restores
				// apply_dating on green.
				if (v instanceof LinearLayout) {
					LinearLayout optionLayout = ((LinearLayout)v);
					if (optionLayout == null) {
						return;
					}
					optionTv = (TextView) optionLayout.getChildAt(1);
				}else if(v instanceof TextView){
					optionTv = (TextView)v;
				}
				if (optionTv != null) {
					optionTv.setText(isCancel ? R.string.apply_dating : R.string.cancel_apply);
					ViewGroup parent = (ViewGroup) optionTv.getParent();
					parent.setBackgroundResource(isCancel ? R.drawable.green_btn_selector : R.drawable.purple_btn_selector);
				}
				
				// 修改这个postModel对象
				Toast.makeText(mContext, isCancel ? R.string.canceled : R.string.apply_success, Toast.LENGTH_SHORT).show();
				// sign_status is changed on the post in place, so the next tap on the same row
				// takes the opposite branch in onApplyOrCancelOMDealClick.
				if (isCancel) {
					postModel.sign_status = EPostSignStatus.UN_SIGNED;
				}else{
					postModel.sign_status = EPostSignStatus.SIGNED;
					// 查看是否有头像的提示，如果没有去通知用户更换头像
					AlertDialogUtil.showNoPhotoManTips(getActivity(), UserModelPreferences.getInstance(mContext).getUserModel(), null);
				}
				// 更新列表
				List<PostModel> originalList = null;
				if (userGender == EGenderUtil.toInt(EGender.MALE)) {
					originalList = showFemaleAdapter.getDataList();
				}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
					originalList = showMaleAdapter.getDataList();
				}
				// The row is replaced only if its id still matches the post's id, so a list that
				// was reloaded in the meantime is left alone.
				if (originalList != null && originalList.size() > position && (originalList.get(position) != null) 
						&& originalList.get(position).id.intValue() == postModel.id.intValue()) {
					originalList.set(position, postModel);
					if (userGender == EGenderUtil.toInt(EGender.MALE)) {
						// 受邀用户
						showFemaleAdapter.updateList(originalList);
					}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
						showMaleAdapter.updateList(originalList);
					}
				}
			}
		}
	};
	
	// 更多选项dialog的点击处理
	private class MoreDialogItemClickListener extends DialogItemClickListener{

		/**
		 * Set only by the one-argument constructor; it is used when the click carries no valid
		 * indexId.
		 */
		PostModel itemPM;
		
		public MoreDialogItemClickListener(PostModel pm){
			itemPM = pm;
		}
		public MoreDialogItemClickListener(){
		}
		
		
		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int position, Integer indexId, View view) {
			dialog.dismiss();
			// A non-negative indexId selects the post from the current adapter list, checked
			// against both moreDialogItems and the list size. Otherwise the captured itemPM is
			// used with -1 as its index, so a later invite status update matches no row.
			if (indexId != null && indexId >= 0) {
				List<PostModel> postsList = null;
				if (userGender == EGenderUtil.toInt(EGender.MALE)) {
					postsList = showFemaleAdapter.getDataList();
				}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
					postsList = showMaleAdapter.getDataList();
				}
				if (postsList != null && position >= 0 
						&& moreDialogItems.length > position
						&& indexId != null && indexId >= 0) {
					if(postsList != null && postsList.size() > indexId ){
						PostModel postModel = postsList.get(indexId);
						if (postModel != null && postModel.user != null) {
							openMoreItem(position, postModel, indexId);
						}
					}
				}
			}else{
				if (itemPM != null && itemPM.user != null) {
					openMoreItem(position, itemPM, -1);
				}
			}
		}
	}

	/**
	 * 显示返回顶部提示图标
	 */
	private void showBackTopHintTv(){
		// The hint becomes visible when the fade-in starts but only becomes clickable when it
		// ends, and a click then fades it out.
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				returnTopTv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				returnTopTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hiddenBackTopHintTv();
					}
				});
			}

		});
		returnTopTv.startAnimation(anim);
	}

	
	private void hiddenBackTopHintTv(){
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only at the end so that the fade-out stays visible; the click listener
				// set in showBackTopHintTv stays attached.
				returnTopTv.setVisibility(View.GONE);
			}
		});
		returnTopTv.startAnimation(anim);
	}
	/**
	 * Merges a page of posts into the active adapter's list. A non-empty result during REFRESHING
	 * or LOADING replaces the old rows and may start the banner and newest-join requests;
	 * otherwise new posts are appended. Each non-empty page advances pageCount and sets pageTime
	 * to the last post's mctime. For example, a first refresh returning 20 posts leaves 20 rows,
	 * pageCount 2 and a pageTime taken from row 19.
	 */
	TaskOverCallback mainListTaskOver = new TaskOverCallback() {

		@Override 
		public <T> void onTaskOver(T... obj) {
			// 对应的listview的适配器
			List<PostModel> list = (List<PostModel>) obj[1];
			// 获取原有的数据
			List<PostModel> originalList = null;
			if (userGender == EGenderUtil.toInt(EGender.MALE)) {
				originalList = showFemaleAdapter.getDataList();
			}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
				originalList = showMaleAdapter.getDataList();
			}
			
			// A null adapter list is replaced with a new empty one so that addAll and updateList
			// have a list to work on.
			if (originalList == null) {
				originalList = new ArrayList<PostModel>();
			}
			// 如果有新数据，则执行以下
			if (list != null && list.size() > 0) {
				
				if (mainListView.getRefreshState() == MyListView.REFRESHING
						|| mainListView.getRefreshState() == MyListView.LOADING) {
					
					// 清空原有的数据，更新为new之类的才能用
					originalList.clear();
					// 这里只有下拉刷新或者是第一次进入的时候能够走到
					// 能够继续加载
					try {
						// 首次展示banner
						if (
								(bannerList == null || bannerList.size() == 0) && mUserProfileModel != null && 
								(mUserProfileModel.user != null && mUserProfileModel.user.userId != null) 
								&& AppPreference.getInstance(mContext).getBannerShow(mUserProfileModel.user.userId + "")
								) {
							// Banners are requested only when none are loaded yet and the per-user
							// flag is set; the result arrives in getBannerOver, which attaches
							// them to the first post.
							new BannerListTask(mContext, getBannerOver)
							.start();
						}
					}catch(Exception e) {
						
					}
					// 重新查询最新申请的结伴人
					if (userGender == EGenderUtil.toInt(EGender.MALE)) {
						// Newest joins are inserted into the female-post adapter, which is the one
						// male users see.
						getNewestJoin();
					}
				}
				
				originalList.addAll(list);
				pageCount ++;
				// If the last post has no mctime, the previous pageTime is kept.
				try {
					pageTime = originalList.get(originalList.size()-1).mctime.getTime();
				} catch (Exception e) {
				}
				
			} 
			else if (mainListView != null 
					&& mainListView.getRefreshState() == MyListView.REFRESHING
					&& mContext != null
					&& getActivity() != null
					&& !getActivity().isFinishing()) {
				// 完全没有内容，弹出吐司
				Toast.makeText(mContext, R.string.refresh_nothing, Toast.LENGTH_SHORT).show();
				// An empty result during a refresh keeps the existing rows and shows both a toast
				// and an alert with the please_check_filter text; an empty load-more shows
				// nothing.
				AlertDialogUtil.simpleTextAlert(mContext, mContext.getString(R.string.refresh_nothing), 
						mContext.getString(R.string.please_check_filter));
			}
			
			// 重新设置数据
			if (userGender == EGenderUtil.toInt(EGender.MALE)) {
				showFemaleAdapter.updateList(originalList);
			}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
				showMaleAdapter.updateList(originalList);
			}
			// 将banner放到第一个
			try {
				// Banners that are already loaded are attached again after every update, because a
				// refresh replaces the first post object.
				if (bannerList != null && bannerList.size() > 0) {
					
					LogUtils.SystemOut("------ bannerList.size() = " + bannerList.size());
					// 触发显示，推第一个
					if (mUserProfileModel != null && 
							(mUserProfileModel.user != null && mUserProfileModel.user.userId != null) 
							&& AppPreference.getInstance(mContext).getBannerShow(mUserProfileModel.user.userId + "")) {
						
						pushBannerToList();
					}}
			} catch (Exception e) {
				
			}
			// 查看是不是需要刷新OK
			if (mainListView != null 
					&& (mainListView.getRefreshState() == MyListView.REFRESHING
					|| mainListView.getRefreshState() == MyListView.LOADING)) {
				// 刷新完成就告诉listview
				mainListView.onRefreshComplete();
			}
			// Load-more completion is reported independently of the refresh check above, so a
			// load-more request also has its loading state cleared.
			if (mainListView != null && mainListView.isLoadingMore()) {
				// 加载更多就告诉
				mainListView.onLoadingMoreComplete();
			}
		}
	};

	/**
	 * Banners ride on the first post's bannerList field rather than forming a separate row.
	 * Nothing happens while the list is empty, so a banner response that arrives before the first
	 * page stays in bannerList and is attached when mainListTaskOver runs.
	 */
	private void pushBannerToList(){
		List<PostModel> dataList = null;
		if (userGender == EGenderUtil.toInt(EGender.MALE)) {
			dataList = showFemaleAdapter.getDataList();
		}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
			dataList = showMaleAdapter.getDataList();
		}
		if (dataList != null && dataList.size() > 0) {

			PostModel postModel = dataList.get(0);
			if (postModel != null) {
				postModel.bannerList = this.bannerList;
				dataList.set(0, postModel);
				
				if (userGender == EGenderUtil.toInt(EGender.MALE)) {
					showFemaleAdapter.updateList(dataList);
				}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
					showMaleAdapter.updateList(dataList);
				}
			}
		}
	}

	/**
	 * 更新列表
	 * @param index 请求约会的index
	 */
	private void updateListForInvite(int index){
		List<PostModel> dataList = null;
		if (userGender == EGenderUtil.toInt(EGender.MALE)) {
			dataList = showFemaleAdapter.getDataList();
		}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
			dataList = showMaleAdapter.getDataList();
		}
		// An index outside the list (-1 for a newest-join entry) leaves the list unchanged.
		if (dataList != null && dataList.size() > 0 && dataList.size() > index && index >= 0) {
			PostModel postModel = dataList.get(index);
			// Writes dateRelStatus into the row's relationship deal_status; a post without a
			// relationship object is left unchanged.
			if (postModel != null && postModel.relationship != null && dateRelStatus != null) {
				postModel.relationship.deal_status = dateRelStatus;
				dataList.set(index, postModel);
				
				if (userGender == EGenderUtil.toInt(EGender.MALE)) {
					showFemaleAdapter.updateList(dataList);
				}else if (userGender == EGenderUtil.toInt(EGender.FEMALE)) {
					showMaleAdapter.updateList(dataList);
				}
			}
		}
	}
	// 获取banner列表完毕以后执行
	TaskOverCallback getBannerOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			List<Banner> tempList = (List<Banner>) obj[1];
			// The new banner list replaces any earlier one, even when it is null.
			bannerList = tempList;
			// 放到第一个展示
			pushBannerToList();
		}
	};
	
	/**
	 * 获取最新的结伴人
	 */
	private void getNewestJoin(){
		
		// A separate three-item request sorted by uid and anchored at the current time; it does
		// not touch pageCount, pageTime or mPostsParams.
		PostsListMethodParams params = new PostsListMethodParams();
		params.post_type = EFilterType.PHOTO_AND_JOIN;
		params.page = 1;
		params.page_time = DateFormatUtil.getCurrentTime();
		params.order_by = "uid";
		params.page_size = 3;
		new PostsListTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				List<PostModel> newJoins = (List<PostModel>) obj[1];
				if (newJoins != null && newJoins.size() > 0 && showFemaleAdapter != null) {
					// 设置最新的结伴
					showFemaleAdapter.insertNewestJoin(newJoins);
				}
			}
		})
		.start(params);
	}
	
	
	/**
	 * True when the sort is anything other than new, including a null order_by, or when any filter
	 * field is set; education and date type count only when they are not NONE.
	 */
	private boolean hasFilterParams(){
		return (mPostsParams != null 
				&& (! "new".equals(mPostsParams.order_by)
						|| mPostsParams.age != null
						|| mPostsParams.tall != null
						|| mPostsParams.weight != null
						|| (mPostsParams.education != null && mPostsParams.education != ESchool.NONE)
						|| (mPostsParams.date_type_id != null && mPostsParams.date_type_id != EDatingType.NONE) 
						|| mPostsParams.has_photo != null
						|| mPostsParams.video != null
						|| mPostsParams.vip != null
						|| mPostsParams.idc_verify != null
						|| mPostsParams.location_0 != null
						|| mPostsParams.location_1 != null
						|| mPostsParams.married != null
						|| mPostsParams.income != null
						|| mPostsParams.tyrant_level != null
						|| mPostsParams.verify != null))
				;
	}

	/**
	 * listview中的图片点击接收器
	 *
	 */
	public class PhotoClickListener implements com.fendaza.baidu.controller.listener.PhotoClickListener {

		@Override
		public void onClick(int userId,String fname,String nickName,boolean isOnePic,String suffix) {
			// Opens the image preview with the clicked user's id, file name, suffix and nickname,
			// and forwards isOnePic as the isOne extra.
			Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
			intent.putExtra("picSuffix", suffix);
			intent.putExtra("isOne", isOnePic);
			intent.putExtra("userId",userId);
			intent.putExtra("fName", fname);
			intent.putExtra("titleName", nickName);
			startActivity(intent);
			
		}
	}
	
	
	/**
	 * Next page to request; refreshData resets it to 1 and mainListTaskOver advances it after each
	 * non-empty page.
	 */
	private int pageCount = 1;
	/**
	 * Time anchor sent as page_time; mainListTaskOver moves it to the last loaded post's mctime.
	 */
	private long pageTime = DateFormatUtil.getCurrentTime();
	/**
	 * 用户模型
	 */
	private UserProfileModel mUserProfileModel;
	/**
	 * 上下文
	 */
	Context mContext;
	int clickNum = 0;
	/**
	 * 根布局
	 */
	View mView;

	/**
	 * 筛选按钮
	 */
	ImageView filterImgV;
	/**
	 * 主列表
	 */
	MyListView mainListView;
	// 女性展示的适配器
	PostsListShowFemaleAdapter showFemaleAdapter = null;
	// 男性展示的适配器
	PostsListShowMaleAdapter showMaleAdapter = null;

	/**
	 * 用户的性别
	 */
	int userGender = 0;
    /**
     * 是否需要根据地理位置查找,根据地理位置查找 需要开启gps 如果未开启gps 则不根据地理位置搜索
     */
	boolean isNeedGetNearBy = false;
	// 地理位置接收器是否已注册
	boolean isGeoReceiverRegistered = false;

	/**
	 * 当前显示的listview的顺序，默认是new，可选distance,new,hot
	 */
	String currentOrderBy = "new";
	// 没有地理位置的提示layout
	RelativeLayout noGeoLayout;
	// 获取地址重新尝试提示
	TextView retryGeoTv;
	// 地理位置获取中
	View locatingLayout;
	/**
	 * 返回顶部提示
	 */
	TextView returnTopTv;
	/**
	 * 标题内容
	 */
    TextView titleNameTv;
    /**
     * 新信息提示
     */
    TextView newInfoPointTv;
    /**
     * 查看新信息layout
     */
    RelativeLayout openMsgLayout;
    /**
     * 标题栏
     */
    View navigationBar;
    /**
     * 主列表最新请求参数,记住当前运行的最后一次参数
     */
    PostsListMethodParams mPostsParams;
    
    // 更多的dialog
    DialogFragment moreDialogFragment;
    /**
     * Labels for the more-options dialog. Their order must match the cases in openMoreItem, and
     * MoreDialogItemClickListener checks click positions against this length.
     */
    public static final String[] moreDialogItems = {
    	"访问主页","邀请约会","查看手机","举报用户"
    };
    // 楼主接收表示被邀请的index
    public static Integer mainPageIndex;
    // 楼主更新状态的表示
    public static EDealStatus dateRelStatus;
    // banner列表
    List<Banner> bannerList = null;
}
