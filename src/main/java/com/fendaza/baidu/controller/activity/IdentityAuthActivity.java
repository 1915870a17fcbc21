/*
 * Shows the identity-verification screen and drives its single action button. The button starts
 * from the user's real flag passed in through the Intent; on every resume, unless that flag is
 * already a nonzero even value, the screen asks the server for the id_verify status and rewrites
 * the button text and click action. Unverified users buy verification through a confirm dialog
 * that starts StoreIdentifyTask, and a successful purchase stores the returned user, redraws the
 * screen and checks the status again.
 */
package com.fendaza.baidu.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.AuthBaseActivity;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetAccountFeatureTask;
import com.fendaza.baidu.model.business.StoreIdentifyTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.StoreIdentifyResultModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.baidu.pojo.dto.StoreIdentifyMethodParams;
import com.fendaza.baidu.pojo.enums.EVerifyStatus;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户身份界面控制
 */
public class IdentityAuthActivity extends AuthBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Intent must be read before init, because init chooses the button state from
		// mUserProfileModel.
		initIntentParams();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( "IdentityAuthActivity"); //统计页面
	    MobclickAgent.onResume(this);
		// The check runs on every resume, including the return from UploadIdAuthActivity, so the
		// button can follow a status change made there.
		reloadAuthStatus();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IdentityAuthActivity");
	    MobclickAgent.onPause(this);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.id_auth;
	}
	
	/**
	 * 初始化Intent参数
	 */
	private void initIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void init() {
		mMsgTips1 = getString(R.string.auth_icon_tips);
		mMsgTips2 = getString(R.string.auth_trusted_tips);
		mMsgTips3 = getString(R.string.dating_success_tips);
		String mButtonText; // 操作按钮
		// The zero test must come first because 0 % 2 is also 0. For example, real 0 gives
		// auth_immediately, real 2 gives auth_success, and real 1 falls to the final branch.
		if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.real == 0) { // 未实名认证
			mHasUp = false; // 初始化为未开通
			mButtonText = getString(R.string.auth_immediately);
		} else if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.real % 2 == 0) { // 已实名认证（验证成功）
			mHasUp = true; // 初始化为已开通
			mButtonText = getString(R.string.auth_success);
		} else { // 默认为未开通
			mHasUp = false; // 初始化为未开通
			mButtonText = getString(R.string.auth_immediately);
		}
		if (mMsgTips1 != null) { // 头像
			mMsgTips1Text.setText(mMsgTips1);
		}
		if (mMsgTips2 != null) { // 保持诚信
			mMsgTips2Text.setText(mMsgTips2);
		}
		if (mMsgTips3 != null) { // 提前见面
			mMsgTips3Text.setText(mMsgTips3);
		}
		if (mButtonText != null) { // 操作按钮
			mOperationButton.setText(mButtonText);
			mProgressBar.setVisibility(View.GONE); // 隐藏进度条
		}
	}
	
	/**
	 * 重新加载认证状态
	 */
	private void reloadAuthStatus() {
		// Only 0 or odd values query the server. For example, real 3 is queried, while real 4
		// keeps the success text that init set.
		if (mUserProfileModel != null && mUserProfileModel.user != null
				&& (mUserProfileModel.user.real == 0 || mUserProfileModel.user.real % 2 != 0)) { // 未实名认证 或 未完成实名认证（待审核 或 验证失败）
			// The text stays empty and the spinner stays visible until setOperationBtn or the
			// error branch of AuthStatusCallback runs.
			mOperationButton.setText(null); // 清空按钮上的内容
			mProgressBar.setVisibility(View.VISIBLE); // 显示进度条
			AccountFeatureGetMethodParams methodParams = new AccountFeatureGetMethodParams();
			methodParams.key = "id_verify";
			new GetAccountFeatureTask(mContext, new AuthStatusCallback()).start(methodParams);
		}
	}
	
	/**
	 * 设置认证按钮的状态和监听器
	 * 
	 * @param authStatus
	 */
	private void setOperationBtn(EVerifyStatus authStatus) {
		mProgressBar.setVisibility(View.GONE);
		// A null status restores the initial button text and leaves the listener as it was.
		if (authStatus == null) { // 异常
			mOperationButton.setText(R.string.auth_immediately);
			Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
		} else if (authStatus == EVerifyStatus.FAILED){ // 审核失败
			mOperationButton.setText(R.string.auth_fail);
			mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
		} else if (authStatus == EVerifyStatus.SUCCESS) { //审核成功
			mOperationButton.setText(R.string.auth_success);
			mOperationButton.setOnClickListener(null);
		} else if (authStatus == EVerifyStatus.VERIFYING) { // 审核中
			mOperationButton.setText(R.string.auth_waiting_verify);
			mOperationButton.setOnClickListener(null);
		} else if (authStatus == EVerifyStatus.PAYED) { // 已付款
			mOperationButton.setText(R.string.auth_already_pay_tips);
			mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
		} else if (authStatus == EVerifyStatus.UN_VERIFYED) {
			mOperationButton.setText(R.string.auth_now);
			mOperationButton.setOnClickListener(operationBtnClickForBuy);
		}
	}

	View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showUpLevelDialog(); // 弹出升级提示框
		}
	};
	
	private void showUpLevelDialog() {
		AlertDialogUtil.AlertDialogParams alertDialogParams = new AlertDialogUtil.AlertDialogParams();
		alertDialogParams.mTitleResId = -1;
		alertDialogParams.mMessageResId = R.string.identity_tip;
		alertDialogParams.mPositiveButtonResId = android.R.string.ok;
		alertDialogParams.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// This progress indicator stays up until buyIdentifyCallback hides it.
				showProgressBar(R.string.submiting);
				StoreIdentifyMethodParams methodParams = new StoreIdentifyMethodParams();
				methodParams.type = StoreIdentifyMethodParams.TYPE_ID;
				new StoreIdentifyTask(mContext, buyIdentifyCallback).start(methodParams);
			}
		};
		alertDialogParams.mNegativeButtonResId = android.R.string.cancel;
		alertDialogParams.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		alertDialogParams.mOnCancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
		AlertDialogUtil.textAlert(mContext, alertDialogParams);
	}
	
	/**购买认证回调*/
	TaskOverCallback buyIdentifyCallback = new TaskOverCallback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			// obj[0] carries the error info and obj[1] the purchase result. leftMoney is passed as
			// null, so only the returned user, if any, replaces the stored one.
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			StoreIdentifyResultModel resultModel = (StoreIdentifyResultModel) obj[1];
			updateUserProfileModel(errorInfo, null, (resultModel != null ? resultModel.user : null));
		}
	};
	
	/**更新UserProfileModel*/
	private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo, Integer leftMoney, UserModel user) {
		// A missing ErrorInfo counts as failure, just like a nonzero code. The toast shows the
		// fixed prefix, plus the server message when one exists.
		if (errorInfo == null || errorInfo.errorCode != 0) { // 失败
			StringBuilder msgStr =new StringBuilder();
			msgStr.append("开通失败:");
			if (errorInfo != null && errorInfo.errorMsg != null) {
				msgStr.append(errorInfo.errorMsg);
			}
			Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
		} else { // 成功
			if (leftMoney != null) {
				mUserProfileModel.user.money = leftMoney;
			}
			if (user != null) {
				mUserProfileModel.user = user;
			}
			// The saved user is what init then reads, so the button is recomputed from the new
			// real value. reloadAuthStatus queries again only if that value is still 0 or odd.
			UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user); // 更新UserModel
			init(); // 更新界面
			reloadAuthStatus();
		}
	}
	
	class ToUploadAuthViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toUploadIdAuthView();
		}
	}
	
	/**
	 * 跳转到上传认证界面
	 */
	private void toUploadIdAuthView() {
		Intent intent = new Intent(mContext, UploadIdAuthActivity.class);
	    startActivity(intent);
	}
	
	class AuthStatusCallback implements TaskOverCallback {

		@Override
		public <T> void onTaskOver(T... obj) {
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0]; // 错误信息
			EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
			// Success needs a non-null ErrorInfo with code 0. A null verifyStatus is still passed
			// on, and setOperationBtn handles it.
			if (errorInfo != null && errorInfo.errorCode == 0) {
				setOperationBtn(verifyStatus);
			} else {
				mProgressBar.setVisibility(View.GONE);
				mOperationButton.setText(R.string.auth_immediately);
				// When the server gives no message, the data_incomplete text is shown instead.
				Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.data_incomplete),
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
