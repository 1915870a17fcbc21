/*
 * Shows a paged, pull-to-refresh list of the newest posts and handles the actions offered on each
 * row: date sign-up and cancellation, invitations, phone-number lookup, a "more" menu and abuse
 * reports. List data goes from getDataFromServer through PostsListTask into mainListTaskOver,
 * which merges each page into the adapter's list and advances the pageCount and pageTime cursor;
 * refreshData resets that cursor before reloading. Row actions start asynchronous tasks whose
 * callbacks hide the progress bar and patch the same adapter list in place. Static fields on
 * MainPageFragment carry an invited row's index and new deal status back, and onResume applies and
 * clears them, while DateDetailActivity returns an edited post through onActivityResult.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.fragment.MainPageFragment;
import com.fendaza.baidu.controller.listener.DealOptionClickListener;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.JumpUtil;
import com.fendaza.baidu.controller.utils.TipsUtil;
import com.fendaza.baidu.model.business.AppTipTask;
import com.fendaza.baidu.model.business.DatesSignTask;
import com.fendaza.baidu.model.business.FeedbackAddTask;
import com.fendaza.baidu.model.business.PostsListTask;
import com.fendaza.baidu.model.business.RelDetailTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.AppTipModel;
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
import com.fendaza.baidu.pojo.enums.EDealStatus;
import com.fendaza.baidu.pojo.enums.EFilterType;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EPostSignStatus;
import com.fendaza.baidu.pojo.enums.ETextNotifyType;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.fendaza.baidu.view.adapter.PostsListShowFemaleAdapter;
import com.fendaza.baidu.view.customeview.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新加入列表页面
 */
public class NewestJoinListActivity extends BaseActivity {

    /**
     * Holds the signed-in user read from preferences in onCreate; it is handed to the adapter, so
     * it must be filled before initListView runs.
     */
    UserProfileModel mUserProfileModel;

    MyListView mListView;
	PostsListShowFemaleAdapter mListAdapter;
	/**
	 * Stays at the male value in the code shown; openDateDetail compares it with the female value
	 * to decide whether the detail page shows full info.
	 */
	int userGender = EGenderUtil.toInt(EGender.MALE);
	
	/** 更多 选项对话框 */
	DialogFragment moreDialogFragment;
	
	/** 当前页码 */
	private int pageCount = 1;
	
	/** 使用 发表时间 作为页面筛选*/
	private long pageTime = DateFormatUtil.getCurrentTime();
	

	//列表数据加载完成
	TaskOverCallback mainListTaskOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... results) {

            List<PostModel> list = (List<PostModel>) results[1];
            // The adapter's own list is the accumulator, so pages are appended to whatever is
            // already displayed unless a refresh clears it first.
            List<PostModel> originalList = mListAdapter.getDataList();
	    	if (originalList == null) {
	    		originalList = new ArrayList<PostModel>();
	    	}
	    	
	    	// A non-empty page while the list is refreshing or loading replaces the old rows;
	    	// otherwise it is appended. Example: a refresh with pageCount 1 that returns 20 posts
	    	// leaves exactly those 20 rows, sets pageCount to 2 and moves pageTime to the last
	    	// post's mctime.
	    	if (list != null && list.size() > 0) {
	    		// 2, 4: 刷新状态, 清空旧数据
	    		if (mListView.getRefreshState() == MyListView.REFRESHING
	    				|| mListView.getRefreshState() == MyListView.LOADING) {
	    			originalList.clear();
	    		}
	    		originalList.addAll(list);
	    		
	    		// Advances only when posts arrived, so after an empty page the next load-more asks
	    		// for the same page again.
	    		pageCount ++;//下一页

                try {
                    // The last post's publish time becomes the cursor for the next request; if
                    // that time is missing the exception is caught and the previous pageTime is
                    // kept.
                    pageTime = originalList.get(originalList.size() - 1).mctime.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }

	    	} else {

				//下拉刷新 无数据提示
	    		if (mListView != null && mListView.getRefreshState() == MyListView.REFRESHING) {
	    			
	    			// Checks that the activity is still running before showing the toast and the
	    			// alert, since this callback can arrive after the page has closed.
	    			if (mContext != null && NewestJoinListActivity.this != null
	    					&& !NewestJoinListActivity.this.isFinishing()) {

                        Toast.makeText(mContext, R.string.refresh_nothing, Toast.LENGTH_SHORT).show();

                        //alert dialog
                        AlertDialogUtil.simpleTextAlert(mContext, mContext.getString(R.string.refresh_nothing), mContext.getString(R.string.please_check_filter));
                    }
	    		}
	    	}

	    	// Runs on every result, empty or not, so the pull-down and load-more indicators are
	    	// always cleared once the request ends.
	    	mListAdapter.updateList(originalList);
			if (mListView != null && (mListView.getRefreshState() == MyListView.REFRESHING || mListView.getRefreshState() == MyListView.LOADING)) {
				mListView.onRefreshComplete();
			}
			if (mListView != null && mListView.isLoadingMore()) {
				mListView.onLoadingMoreComplete();
			}
        }
	};
	
	
	/**
	 * Row-button handler handed to the adapter; each method receives the tapped view, the row's
	 * post and its position.
	 */
	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {
		
		@Override
		public void onApplyOrCancelOMDealClick(final View v, final PostModel postModel, final int mPosition) {
			// Sign-up and cancel only apply to posts that carry a date activity with an id; other
			// posts ignore the tap.
			if (postModel.dateActivityModel != null && postModel.dateActivityModel.id != null) {

				// For an unsigned post the relationship is checked first: an existing relationship
				// in WAIT or OK state opens the chat directly, otherwise the sign-up tip text is
				// fetched and AppTipsTaskOverCallbackForDatesSign opens the date detail page.
				if (postModel.sign_status == EPostSignStatus.UN_SIGNED) {

                    showProgressBar(R.string.loading, true);

                    //查询关系，如果关系存在，则跳转到私信页面
                    RelDetailMethodParams params = new RelDetailMethodParams();
                    params.uid = postModel.user.userId;
                    RelDetailTask relTask = new RelDetailTask(mContext,
                            new TaskOverCallback() {
                                @Override
                                public <T> void onTaskOver(T... results) {
                                    hideProgressBar();

                                    // Task results follow a fixed layout: element 0 is the error
                                    // info and element 1 is the typed result model.
                                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) results[0];
                                    RelDetailResultModel relModel = (RelDetailResultModel) results[1];

                                    if (errorInfo != null
                                            && errorInfo.errorCode == 0
                                            && relModel != null
                                            && relModel.rel != null
                                            && (relModel.rel.deal_status == EDealStatus.WAIT
                                            || relModel.rel.deal_status == EDealStatus.OK)) {

                                        //存在关系则直接进入私信界面
                                        // 跳转到对话页面
                                        ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
                                        conversationLatestModel.sender = postModel.user;

                                        JumpUtil.jumpToChatActivity(mContext, conversationLatestModel, null);
                                    } else {

                                        TipMethodParams tparams = new TipMethodParams();
                                        // The tip is requested as HTML for sign-up, while the
                                        // cancel tip below uses plain text.
                                        tparams.type = ETextNotifyType.DATING_GIFT_JOIN;
                                        tparams.use_html = 1;
                                        tparams.ref_id = postModel.dateActivityModel.id;
                                        // 将要报名的约会ID
                                        AppTipTask tipsTask = new AppTipTask(mContext,
                                                new AppTipsTaskOverCallbackForDatesSign(false, postModel, mPosition, v));
                                        tipsTask.start(tparams);

                                    }

                                }


                            });
                    relTask.start(params);

				} else if (postModel.sign_status == EPostSignStatus.SIGNED) {

					// For a signed post the cancel tip is fetched and the callback asks for
					// confirmation before cancelling.
					TipMethodParams tparams = new TipMethodParams();
	                tparams.type = ETextNotifyType.CANCEL_DATE;//取消约会，类型
	                tparams.use_html = 0;
	                tparams.ref_id = postModel.dateActivityModel.id;
	                
	                showProgressBar(R.string.loading, false);
	                AppTipTask tipsTask = new AppTipTask(mContext, 
	                		new AppTipsTaskOverCallbackForDatesSign(true, postModel, mPosition, v));
	                tipsTask.start(tparams);
				}
			}
		}
		
		@Override
		public void onApplyOrCancelOODealClick(boolean isApply, View v, PostModel postModel, int position) {
            // Only the apply case does anything; a false isApply is ignored.
            if (isApply) {
                // apply invite
                inviteUserData(postModel.user, position);
            }
		}
		
		//get mp
        @Override
        public void onLookPhoneNumClick(View v, PostModel postModel, int position) {

            // get mp
            prepareGetMP(postModel);

        }
		
		//more
		@Override
		public void onMoreClick(View v, PostModel postModel, int position) {
			// Guards against rows without a user, which the dialog title and every menu item need.
			if (postModel == null || postModel.user == null) {
				Toast.makeText(NewestJoinListActivity.this, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleStr = (postModel.user.name != null) ? postModel.user.name : "";
            params.mItems = MainPageFragment.moreDialogItems;

            // With a negative position the listener keeps this post itself; otherwise it has no
            // post and looks one up in the adapter list by the indexId the dialog hands back.
            if (position < 0) {
            	params.mSingleItemsClickListener = new MoreDialogItemClickListener(postModel);
            } else {
            	params.mSingleItemsClickListener = new MoreDialogItemClickListener();
            }
            
            params.fragmentManager = getSupportFragmentManager();
            params.fragmentTag = "moreDialogFragment";
            
            // Dismisses a still-attached earlier menu so only one "more" dialog is shown at a
            // time.
            if (moreDialogFragment != null && moreDialogFragment.isAdded()) {
            	moreDialogFragment.dismiss();
            }
            moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, position);
			
		}
		
		//send msg
		@Override
		public void onSendMsg(View v, PostModel postModel, int position) {
			
			// Nothing opens without a user, because the chat needs a sender.
			if(postModel == null || postModel.user == null) {
				return;
			}
			
	        ConversationLatestModel conversationLatestModel = new ConversationLatestModel();
	        conversationLatestModel.sender = postModel.user;
	        //跳转到私信页面
	        JumpUtil.jumpToChatActivity(mContext, conversationLatestModel, postModel.relationship);

		}
		
	};
	
	
	
	/**
	 * Order matters here: the list view and the user profile must exist before initListView builds
	 * the adapter, and refreshData needs the list view.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newestjoin_list);

        mListView = (MyListView) findViewById(R.id.activity_newestjoin_list_listview);

        mUserProfileModel = new UserProfileModel();
        mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();

        //nav title
        initTitle(-1);
		initListView();
		refreshData();
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	// Page and session tracking for analytics, paired with the calls in onPause.
    	MobclickAgent.onPageStart("NewestJoinListActivity"); //统计页面
		MobclickAgent.onResume(this); //统计时长
		
		//刷新指定 位置信息,避免刷新整个列表
		if (MainPageFragment.mainPageIndex != null && MainPageFragment.dateRelStatus != null) {
			updateListForInvite(MainPageFragment.mainPageIndex);
			MainPageFragment.mainPageIndex = null;
			MainPageFragment.dateRelStatus = null;
		}

    }
	
	@Override
    protected void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("NewestJoinListActivity");
	  MobclickAgent.onPause(this);
    }

	/**
	 * Builds the adapter with an empty list and wires pull-to-refresh, load-more and row clicks.
	 */
	private void initListView() {
		if (mListView != null) {
			mListView.setCacheColorHint(getResources().getColor(R.color.color_white));
			mListAdapter = new PostsListShowFemaleAdapter(mContext, null, mUserProfileModel, 
					new PhotoClickListener(), dealOptionClick, null, null);
			mListView.setAdapter(mListAdapter);

			//下拉刷新
			mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Pulling down restarts from page 1 with the current time as cursor.
					refreshData();
				}
			});
			//  上拉加载
			mListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
				@Override
				public void onLoadingMore() {
					// Load-more continues from the pageCount and pageTime left by the last
					// non-empty page.
					getDataFromServer();
				}
			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					// Converts the list-view position into a data index. Example: with one header
					// view, a click at position 3 opens row 2.
					position -= ((MyListView) parent).getHeaderViewsCount();
					List<PostModel> dataList = mListAdapter.getDataList();
					if (dataList != null && dataList.size() > position && position >= 0) {
						gotoItemDetail(dataList.get(position));
					}
				}
			});
		}
	}

    /**
     * 进入到详情页面
     * @param postModel         发表模型
     */
    private void gotoItemDetail(PostModel postModel){
    	// Opens the user's timeline with the whole post as the extra.
    	Intent intent = new Intent(mContext, UserTimeLineActivity.class);
		intent.putExtra("postModel", postModel);
		startActivity(intent);
    }
	
	
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Resets paging and marks the list as refreshing, which is what makes mainListTaskOver
		// clear old rows instead of appending.
		pageCount = 1;
		pageTime = DateFormatUtil.getCurrentTime();
		mListView.setRefreshStatus(MyListView.REFRESHING);
		mListView.setSelection(0);
		getDataFromServer();
	}

	/**
	 * 加载数据
	 */
	private void getDataFromServer() {

        // Requests photo-and-join posts ordered by uid, one page at a time, using the page number
        // together with the time cursor.
        PostsListMethodParams mPostsParams = new PostsListMethodParams();
        mPostsParams.post_type = EFilterType.PHOTO_AND_JOIN;
        mPostsParams.page = pageCount;
        mPostsParams.page_time = pageTime;
        mPostsParams.order_by = "uid";
		
		PostsListTask listTask = new PostsListTask(mContext, mainListTaskOver);
		listTask.start(mPostsParams);
	}
	
	
	
	/**
     * 邀约或者发起约会
     * @param user
     */
    private void inviteUserData(UserModel user, int position) {
    	
    	// 当前位置坐标，在发表约会完成后，刷新位置
    	MainPageFragment.mainPageIndex = position;


    	// The stored index lets onResume patch just this row after the date is published; the
    	// target page receives the invited user's id, name, gender as an int, and level.
    	Intent intent = new Intent(mContext, PublishDateFirstActivity.class);
		intent.putExtra("uid", user.userId);
		intent.putExtra("user_name", user.name);
		intent.putExtra("user_type", EGenderUtil.toInt(user.gender));
        intent.putExtra("userLevel", user.level);

    	mContext.startActivity(intent);
    	
    }
    
    /**
     * Shows the progress bar and checks the relationship first; only a successful reply with a
     * relationship goes on to showGetMP.
     */
    private void prepareGetMP(final PostModel postModel) {
        showProgressBar(R.string.loading, true);

        //查询关系，关系存在则显示手机号
        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = postModel.user.userId;
        RelDetailTask relTask = new RelDetailTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... results) {
                hideProgressBar();

                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) results[0];
                RelDetailResultModel relModel = (RelDetailResultModel) results[1];

                // The phone number step continues only on a successful reply with a relationship.
                // On failure the progress bar is hidden and an error message is shown.
                if (errorInfo != null
                        && errorInfo.errorCode == 0
                        && relModel != null
                        && relModel.rel != null) {

                    // relModel.rel is known to be non-null here, which showGetMP relies on when
                    // reading the deal status.
                    showGetMP(postModel.user, relModel);

                } else {
                    StringBuilder msgStr = new StringBuilder("加载手机号出错:");
                    if (errorInfo != null && errorInfo.errorMsg != null) {
                        msgStr.append(errorInfo.errorMsg);
                    }
                    // The toast shows a fixed prefix, followed by the server's message when one
                    // was returned.
                    Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
                }

            }
        });

        relTask.start(params);

    }



    /**
     * Hands the deal status, the phone number from the relationship reply and a GetMPCallback to
     * TipsUtil.lookUpMP; a null sender does nothing.
     */
    private void showGetMP(final UserModel sender, RelDetailResultModel relModel) {
        if (sender != null) {

            TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
            tipParams.mContext = mContext;
            tipParams.fragmentActivity = this;
            tipParams.refId = sender.userId;
            tipParams.fragmentManager = getSupportFragmentManager();
            tipParams.getMPCallback = new GetMPCallback(sender);
            // A missing level is sent as 0.
            tipParams.thatUserLevel = sender.level != null ? sender.level : 0;
            tipParams.dealStatus = relModel.rel.deal_status;
            tipParams.mp = relModel.mp;

            //手机号
            TipsUtil.lookUpMP(tipParams);


        }
    }

    /**
     * Receives the phone-number purchase or lookup result started through TipsUtil, keeping the
     * sender for the request it belongs to.
     */
    class GetMPCallback implements TaskOverCallback {
        UserModel sender;

        public GetMPCallback(UserModel sender) {
            this.sender = sender;
        }

        @Override
        public <T> void onTaskOver(T... results) {

            // Hides the progress bar whether or not an earlier step showed it, so every exit
            // leaves it closed.
            hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) results[0];
            StoreGetMPResultModel resultModel = (StoreGetMPResultModel) results[1];

            // A null error info counts as failure, the same as a non-zero error code.
            if (errorInfo == null || errorInfo.errorCode != 0) {

                StringBuilder msgStr = new StringBuilder();
                msgStr.append("加载手机号出错:");

                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr.append(errorInfo.errorMsg);
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();

            } else {
                //加载手机号正常
                if (resultModel != null && resultModel.mp != null) {
                    AlertDialogUtil.choicePhoneAction(NewestJoinListActivity.this, resultModel.mp);
                }

            }

        }

    }

    
    
    /**
	 * 刷新邀约之后的更新数据,避免刷新整个列表
	 * @param index          指定 刷新位置
	 */
	private void updateListForInvite(int index) {

		// Rejects an empty list or an index outside 0..size-1. Example: with 5 rows, index 5
		// returns without changes.
		List<PostModel> dataList = mListAdapter.getDataList();
		if (dataList == null || dataList.size() < 1 || dataList.size() <= index || index < 0) {
			return;
		}

		PostModel postModel = dataList.get(index);

		//防止空指针
		if (postModel == null || postModel.relationship == null 
				|| MainPageFragment.dateRelStatus == null) {
			return;
		}

		// Only the deal status of the existing relationship is changed; a post without a
		// relationship is left alone.
		postModel.relationship.deal_status = MainPageFragment.dateRelStatus;
		// Sets back the same object it just changed, then hands the list to the adapter to redraw.
		dataList.set(index, postModel);

		mListAdapter.updateList(dataList);
	}

	
	/**
	 * Listener for the "more" menu; it either holds the post itself or resolves it from the
	 * adapter list.
	 */
	private class MoreDialogItemClickListener extends DialogItemClickListener {
    	
    	PostModel itemPM;
    	
		public MoreDialogItemClickListener(PostModel pm) {
			itemPM = pm;
		}
		
		public MoreDialogItemClickListener() {}


		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int position, Integer indexId, View view) {
			// The dialog is closed before any action runs.
			dialog.dismiss();
			// A non-negative indexId is treated as a list row; otherwise the held post is used and
			// openMoreItem gets -1 as its row index.
			if (indexId != null && indexId >= 0) {

                List<PostModel> postsList = mListAdapter.getDataList();

                // The menu position must be within MainPageFragment.moreDialogItems, and the row
                // must exist and have a user, before the item opens.
                if (postsList != null && position >= 0 && MainPageFragment.moreDialogItems.length > position) {
                    if (indexId != null && indexId >= 0 &&
                            postsList != null && postsList.size() > indexId) {
                        PostModel postModel = postsList.get(indexId);
                        if (postModel != null && postModel.user != null) {
                            //打开更多中选中的项
                            openMoreItem(position, postModel, indexId);
                        }
                    }
                }

			} else {
				if (itemPM != null && itemPM.user != null) {
					openMoreItem(position, itemPM, -1);
				}
			}
			
		}
		
    }

	/**
	 * 更多中各项点击事件时
	 * @param position		子选择位置
	 * @param postModel		整个Model
	 * @param indexId		列表indexId
	 */
	private void openMoreItem(int position, final PostModel postModel, int indexId){
		// The menu position selects the action in the order of MainPageFragment.moreDialogItems: 0
		// user detail, 1 invite, 2 phone number, 3 report; any other value does nothing.
		switch (position) {
		case 0:
			// 用户详情
			Intent intent0 = new Intent(mContext, UserTimeLineActivity.class);
			intent0.putExtra("postModel", postModel);
			startActivity(intent0);
			break;

		case 1:
			// 邀约
			inviteUserData(postModel.user, indexId);

			break;
		case 2:
			//获取手机号
            if (postModel.user.getmp != null && postModel.user.getmp) {

                if (postModel.user.is_set_mp != null && postModel.user.is_set_mp == 0) {
                    //未设置手机号
                    Toast.makeText(mContext, R.string.this_user_not_bind_phone, Toast.LENGTH_SHORT).show();
                } else {
                    //获取手机号
                    prepareGetMP(postModel);

                }
            } else {
                //不允许获取手机号提示
                AlertDialogUtil.AlertDialogParams paramsUm = new AlertDialogUtil.AlertDialogParams();
                paramsUm.mTitleStr = getString(R.string.dont_allow_get_mp);
                paramsUm.mItems = new String[]{getString(android.R.string.ok)};
                paramsUm.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(
                            DialogFragment dialog, int position,
                            Integer indexId, View view) {
                        dialog.dismiss();
                    }
                };
                paramsUm.fragmentManager = getSupportFragmentManager();
                paramsUm.fragmentTag = "tipsDialog";

                AlertDialogUtil.singleChoseAlert(mContext,
                        paramsUm, -1);
            }
            break;

		case 3:
			//举报违规
			// set callback for dialog
			AlertDialogUtil.AlertDialogParams paramsRI = new AlertDialogUtil.AlertDialogParams();
			paramsRI.mTitleResId = R.string.report_reason;
			paramsRI.mItems = AppConstant.ConstantUtils.REPORT_REASON;
			
			// The report reason's list index plus one becomes the reason type. Example: choosing
			// the first reason sends reason_type 1 with that reason's text.
			paramsRI.mSingleItemsClickListener = new DialogItemClickListener() {

				@Override
				public void onDialogItemClickListener(DialogFragment dialog,
						int position, Integer indexId, View view) {
					dialog.dismiss();
					// Guards the lookup in REPORT_REASON before the report is sent.
					if (AppConstant.ConstantUtils.REPORT_REASON.length > position) {

						sendReportIllegal(AppConstant.ConstantUtils.REPORT_REASON[position], position + 1, postModel.user.userId);
					}
				}
			};
			paramsRI.fragmentManager = getSupportFragmentManager();
			paramsRI.fragmentTag = "reportReasonDialog";
			
			AlertDialogUtil.singleChoseAlert(mContext, paramsRI, -1);

			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 提交违规举报
	 * @param detail
	 * @param userIllegal
	 * @param refId
	 */
	private void sendReportIllegal(String detail, int userIllegal, int refId) {
		// The thank-you toast appears before the request is sent, and the task gets no callback,
		// so the result is never checked.
		Toast.makeText(mContext, R.string.thanks_your_help,
				Toast.LENGTH_SHORT).show();

		FeedbackAddMethodParams params = new FeedbackAddMethodParams();
		params.type = 101;
		params.detail = detail;
		params.reason_type = userIllegal;
		params.ref_type = 101;
		params.ref_id = refId;
		FeedbackAddTask feedbackTask = new FeedbackAddTask(mContext, null);
		feedbackTask.start(params);
		
	}
	
	/**
	 * Opens the date detail page with the post, its row position and the tip text; the position
	 * comes back in onActivityResult to find the row to replace.
	 */
	private void openDateDetail(String tips, PostModel postModel, int position) {
    	Intent intent = new Intent(mContext, DateDetailActivity.class);
    	
    	intent.putExtra("postModel", postModel);
    	intent.putExtra("intentKeyPosition", position);
    	intent.putExtra("intentKeyTips", tips);
    	intent.putExtra("isShowDetailInfo", userGender != EGenderUtil.toInt(EGender.FEMALE).intValue());
    	// The request code must match the check in onActivityResult, which merges the
    	// returned post back into the list.
    	startActivityForResult(intent, DateDetailActivity.REQUEST_CODE);
    }
	
	
	/**
	 * 点击查看用户发布的照片
	 */
	public class PhotoClickListener implements com.fendaza.baidu.controller.listener.PhotoClickListener {

		/**
		 * Opens the photo preview with the user, file name, suffix, title and a single-photo flag
		 * from the adapter.
		 */
		@Override
		public void onClick(int userId, String fname, String nickName, boolean isOnePic, String suffix) {

			Intent imgIntent = new Intent(mContext, PreviewPageImgActivity.class);
        	imgIntent.putExtra("picSuffix", suffix);
			imgIntent.putExtra("isOne", isOnePic);
			imgIntent.putExtra("userId", userId);
			imgIntent.putExtra("fName", fname);
			imgIntent.putExtra("titleName", nickName);
			
			startActivity(imgIntent);

		}
	}

	
	/**
	 * Continues a sign-up or cancel after the tip text arrives; it holds the post, row position
	 * and the tapped button view for the later steps.
	 */
	class AppTipsTaskOverCallbackForDatesSign implements TaskOverCallback {
		
		boolean isCancel;
		PostModel postModel;
		int mPosition;
		View optionView;
		
		public AppTipsTaskOverCallbackForDatesSign(boolean isCancel, PostModel postModel, int position, View optionView) {
			this.isCancel = isCancel;
			this.postModel = postModel;
			this.mPosition = position;
			this.optionView = optionView;
		}
		
		

		@Override
        public <T> void onTaskOver(T... results) {

            // A missing tip ends the flow here with only the progress bar hidden.
            hideProgressBar();

            AppTipModel tipModel = (AppTipModel) results[1];
            if(tipModel != null && tipModel.tip != null) {
            	// Cancelling asks for a yes/no confirmation first; signing up goes straight to the
            	// detail page with the tip.
            	if(isCancel){
            		//AlertDialog
            		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            		params.mTitleStr = tipModel.tip;
            		params.mItems = new String[] {mContext.getString(R.string.yes), mContext.getString(R.string.no)} ;
            		
            		params.mSingleItemsClickListener = new DialogItemClickListener() {
    					@Override
    					public void onDialogItemClickListener (DialogFragment dialog, int position, Integer indexId, View view) {
    						
    						dialog.dismiss();
    						
    						// Only the first button (yes) sends the request; any other choice just
    						// closes the dialog.
    						if (position == 0) {
    							DatesSignMethodParams signsParams = new DatesSignMethodParams();
    	                        signsParams.act_id = postModel.dateActivityModel.id;
    	                        signsParams.is_cancel = isCancel;


    					            showProgressBar(R.string.loading, false);
    		                        new DatesSignTask(mContext,
    		                                new DateSignsTaskOverCallback(isCancel, postModel, indexId, optionView)).start(signsParams);

    						}
    					}
    				};
    				params.fragmentManager = getSupportFragmentManager();
    				params.fragmentTag = "tipsDialog";
    				
    				// mPosition is passed to the dialog helper along with the params.
    				AlertDialogUtil.singleChoseAlert(mContext, params, mPosition);
            		
            	}else{
            		openDateDetail(tipModel.tip, postModel, mPosition);
            	}
            }
        }
		
	}
	
	/**
	 * Applies the result of a sign-up or cancel request to the tapped button, the post and its
	 * list row.
	 */
	class DateSignsTaskOverCallback implements TaskOverCallback {
		
		boolean isCancel;
		PostModel postModel;
		int position;
		View optionView;
		
		public DateSignsTaskOverCallback(boolean isCancel, PostModel postModel, int position, View optionView) {
			this.isCancel = isCancel;
			this.postModel = postModel;
			this.position = position;
			this.optionView = optionView;
		}
		
		@Override
		public <T> void onTaskOver(T... results) {
			hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) results[0];

            // A null error info or any non-zero code is a failure; the server's message replaces
            // the generic text when present.
            if (errorInfo == null || errorInfo.errorCode != 0) {

                // Error code 30010 on a sign-up also gets its own dialog for the post's user, in
                // addition to the toast.
                if (!isCancel
                		&& errorInfo != null && errorInfo.errorCode == 30010) {
                	AlertDialogUtil.showFailDialog30010(mContext, postModel.user);
                }
                
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = errorInfo.errorMsg;
                }
                
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            } else {

                // 成功

            	TextView optionTv = null;
            	// The tapped view is either a layout whose second child is the label or the label
            	// itself; any other view type leaves the button unchanged.
            	if (optionView instanceof LinearLayout) {
            		LinearLayout optionLayout = (LinearLayout) optionView;
            		if (optionLayout == null) {
            			return;
            		}
            		optionTv = (TextView) optionLayout.getChildAt(1);
            	} else if( optionView instanceof TextView) {
            		optionTv = (TextView) optionView;
            	}
                
                if (optionTv != null) {
                	// The button flips to the opposite action: after cancelling it offers sign-up
                	// on a green background, and after signing up it offers cancel on a purple
                	// one.
                	optionTv.setText(isCancel ? R.string.apply_dating : R.string.cancel_apply);
                	((ViewGroup)optionTv.getParent()).setBackgroundResource(isCancel ? 
                			R.drawable.green_btn_selector : R.drawable.purple_btn_selector);
				}
                
                Toast.makeText(mContext, isCancel ? R.string.canceled : R.string.apply_success, 
	                		Toast.LENGTH_SHORT).show();
	                
	                
	            // The post's sign status is flipped to match, so the next tap on this row takes
	            // the other branch in onApplyOrCancelOMDealClick.
	            if (isCancel) {// 如果是取消
	                postModel.sign_status = EPostSignStatus.UN_SIGNED;

	            } else {
	                postModel.sign_status = EPostSignStatus.SIGNED;

	                //alert 补充照片提示框
	                AlertDialogUtil.showNoPhotoManTips(NewestJoinListActivity.this, UserModelPreferences.getInstance(mContext).getUserModel(), null);
	            }

            	List<PostModel> originalList = mListAdapter.getDataList();
		    	// The row is replaced only if it still holds a post with the same id. Example: if
		    	// row 3 holds post 42 and this callback carries post 42, row 3 is updated; if a
		    	// refresh has since moved post 42, nothing is written.
		    	if (originalList != null && originalList.size() > position 
		    			&& originalList.get(position) != null && originalList.get(position).id.intValue() 
		    			== postModel.id.intValue()) {
		    		
		    		originalList.set(position, postModel);
		    		mListAdapter.updateList(originalList);
		    	}

            }
			
		}
	}
	
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from DateDetailActivity is merged; a null data intent returns
		// early and skips the super call.
		if (requestCode == DateDetailActivity.REQUEST_CODE && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			PostModel backPostModel = (PostModel) data.getSerializableExtra("postModel");
			int postPosition = data.getIntExtra("intentKeyPosition", -1);
			
			List<PostModel> changeDatas = mListAdapter.getDataList();
			
			// Replacement needs a valid position and a matching id at that row, the same check as
			// after a sign-up, but the adapter is refreshed in either case.
			if (backPostModel != null && postPosition >= 0) {
				
				if (changeDatas != null && changeDatas.size() > postPosition
		    			&& changeDatas.get(postPosition) != null && changeDatas.get(postPosition).id != null 
		    			&& changeDatas.get(postPosition).id.equals(backPostModel.id)) {
		    		
					changeDatas.set(postPosition, backPostModel);
	            }
				
				mListAdapter.updateList(changeDatas);
			}
			
			
		}
		
		// Passes all other results on to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Title bar hooks for BaseActivity: the title view id, a default left button, no right button
	 * and the page's title string, used by initTitle in onCreate.
	 */
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_newestjoin_list_title;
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
		return R.string.join_newest;
	}
	

	

}
