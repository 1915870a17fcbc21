/*
 * Runs the video verification screen, reusing the button, spinner, tip views and profile inherited
 * from AuthBaseActivity. onCreate reads the profile extra and init() fills gender-specific tips
 * and marks an already verified user. Each onResume calls reloadAuthStatus(), which for unverified
 * users queries the "video_verify" feature and lets AuthStatusCallback pick the button's label and
 * action through setOperationBtn(). An unverified user pays through StoreVideoTask.
 * buyVideoCallback then stores the returned user, refreshes the screen and opens
 * UploadVideoAuthActivity.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.AuthBaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.GetAccountFeatureTask;
import com.fendaza.baidu.model.business.StoreVideoTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.StoreVideoResultModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.EVerifyStatus;
import com.umeng.analytics.MobclickAgent;

public class VideoAuthActivity extends AuthBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The profile must be loaded before init(), which reads gender and the video flag from it.
		initIntentParams();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoAuthActivity");
		MobclickAgent.onResume(this);
		// The status is queried again on every resume, so returning from the upload or payment
		// screens shows the current state.
		reloadAuthStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoAuthActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Unlike the VIP screen, there is no fallback to stored preferences here. Without the extra
	 * the model stays null, so init() sets nothing and reloadAuthStatus() makes no request.
	 */
	private void initIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mUserProfileModel = (UserProfileModel) intent
					.getSerializableExtra("userProfileModel");
		}
	}

	private void init() {
		String mButtonText = null;
		if (mUserProfileModel != null && mUserProfileModel.user != null) {
			// Female users see four tips, with the profession texts, and male users see three with
			// the fourth view hidden. Any other gender leaves the tip fields as inherited.
			if (mUserProfileModel.user.gender == EGender.FEMALE) {
				mMsgTips4Text.setVisibility(View.VISIBLE);
				mMsgTips1 = getString(R.string.video_icon_tips);
				mMsgTips2 = getString(R.string.profession_auth_desc2);
				mMsgTips3 = getString(R.string.profession_auth_desc3);
				mMsgTips4 = getString(R.string.profession_auth_desc4);
			} else if (mUserProfileModel.user.gender == EGender.MALE) {
				mMsgTips4Text.setVisibility(View.GONE);
				mMsgTips1 = getString(R.string.video_icon_tips);
				mMsgTips2 = getString(R.string.video_trusted_tips);
				mMsgTips3 = getString(R.string.dating_success_tips);
			}
		}

		// An already verified user gets the success label and the spinner hidden here.
		// reloadAuthStatus() then skips the network query for this user.
		if (mUserProfileModel != null && mUserProfileModel.user != null
				&& mUserProfileModel.user.video == true) {
			mHasUp = true;
			mButtonText = getString(R.string.auth_success);

		}

		if (mMsgTips1 != null) {
			mMsgTips1Text.setText(mMsgTips1);
		}

		if (mMsgTips2 != null) {
			mMsgTips2Text.setText(mMsgTips2);
		}

		if (mMsgTips3 != null) {
			mMsgTips3Text.setText(mMsgTips3);
		}

		// The fourth tip is written only while its view is visible, so a male layout never
		// receives the female-only text.
		if (mMsgTips4 != null && mMsgTips4Text.getVisibility() == View.VISIBLE) {
			mMsgTips4Text.setText(mMsgTips4);
		}

		if (mButtonText != null) {
			mOperationButton.setText(mButtonText);
			mProgressBar.setVisibility(View.GONE);
		}
	}


	/**
	 * Only users whose video flag is false are queried. The label is blanked and the spinner shown
	 * until AuthStatusCallback or setOperationBtn hides it again.
	 */
	private void reloadAuthStatus() {
		if (mUserProfileModel != null && mUserProfileModel.user != null
				&& mUserProfileModel.user.video == false) {
			mOperationButton.setText(null);
			mProgressBar.setVisibility(View.VISIBLE);
			AccountFeatureGetMethodParams params = new AccountFeatureGetMethodParams();
			params.key = "video_verify";
			new GetAccountFeatureTask(mContext, new AuthStatusCallback())
					.start(params);
		}
	}

	class AuthStatusCallback implements TaskOverCallback {
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// Arguments are obj[0] ErrorInfo and obj[1] EVerifyStatus. On error the spinner is
			// hidden, the initial label restored and a toast shown.
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
			if (errorInfo != null && errorInfo.errorCode == 0) {
				setOperationBtn(verifyStatus);
			} else {
				mProgressBar.setVisibility(View.GONE);
				mOperationButton.setText(R.string.auth_now);
				Toast.makeText(
						mContext,
						errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg
								: getString(R.string.data_incomplete),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Maps each status to a label and click action. FAILED and PAYED lead to the upload screen.
	 * SUCCESS and VERIFYING are inert. UN_VERIFYED starts payment. A null status restores the
	 * initial label and shows a toast.
	 */
	private void setOperationBtn(EVerifyStatus verifyStatus) {
		mProgressBar.setVisibility(View.GONE);
		if (verifyStatus == null) {
			mOperationButton.setText(R.string.auth_now);
			Toast.makeText(mContext, R.string.data_incomplete,
					Toast.LENGTH_LONG).show();
		} else if (verifyStatus == EVerifyStatus.FAILED) {
			mOperationButton.setText(R.string.auth_fail);
			mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
		} else if (verifyStatus == EVerifyStatus.SUCCESS) {
			mOperationButton.setText(R.string.auth_success);
			mOperationButton.setOnClickListener(null);
		} else if (verifyStatus == EVerifyStatus.VERIFYING) {
			mOperationButton.setText(R.string.auth_waiting_verify);
			mOperationButton.setOnClickListener(null);
		} else if (verifyStatus == EVerifyStatus.PAYED) {
			// A paid user may go on to upload. Females get the plain verify label and all others
			// the already-paid label, but both open the upload screen.
			boolean isSet = false;
			if (mUserProfileModel != null && mUserProfileModel.user != null) {
				if (mUserProfileModel.user.gender == EGender.FEMALE) {
					mOperationButton.setText(R.string.auth_now);
					isSet = true;
				}
			}
			if (!isSet) {
				mOperationButton.setText(R.string.auth_already_pay_tips);
			}
			mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
		} else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
			mOperationButton.setText(R.string.auth_now);
			mOperationButton.setOnClickListener(operationBtnClickForBuy);
		}
	}

	/**
	 * Opens the upload screen on top of this one; onResume then reloads the status when the user
	 * comes back.
	 */
	class ToUploadAuthViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					UploadVideoAuthActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Female users go straight to payment. Others first confirm in a yes/no dialog where position
	 * 0 is yes, and any other choice only closes it.
	 */
	View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mUserProfileModel.user.gender == EGender.FEMALE) {
				startPay();
			} else {
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleResId = R.string.video_auth_pay_tip;
				params.mItems = new String[] { getString(R.string.yes),
						getString(R.string.no) };
				params.mSingleItemsClickListener = new DialogItemClickListener() {

					@Override
					public void onDialogItemClickListener(
							DialogFragment dialog, int position, Integer indexId,
							View view) {
						dialog.dismiss();
						if (position == 0) {
							startPay();
						}
					}
				};
				params.fragmentManager = getSupportFragmentManager();
				AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			}
		}
	};

	private void startPay() {
		// The progress shown here is hidden by buyVideoCallback when StoreVideoTask reports back.
		showProgressBar(R.string.submiting);
		new StoreVideoTask(mContext, buyVideoCallback).start();
	}

	TaskOverCallback buyVideoCallback = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			VideoAuthActivity.this.hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			// The second argument may be null; then no user is passed on and only the current user
			// is stored and refreshed.
			StoreVideoResultModel model = (StoreVideoResultModel) obj[1];
			if (model != null) {
				updateUserProfileModel(errorInfo, null, model.user);
			} else {
				updateUserProfileModel(errorInfo, null, null);
			}

			// The upload screen opens only after a successful payment, with the same errorCode 0
			// test used in updateUserProfileModel.
			if (errorInfo != null && errorInfo.errorCode == 0) {
				Intent intent = new Intent(mContext,
						UploadVideoAuthActivity.class);
				startActivity(intent);
			}
		}

	};

	/**
	 * On success, it copies the coin balance if one is given and replaces the user with the
	 * server's copy if returned. It then stores the user and re-runs init() and
	 * reloadAuthStatus(), so the button follows the new server status. In this class leftCoins is
	 * always passed as null.
	 */
	private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo, Integer leftCoins,
			UserModel user) {
		if (errorInfo != null && errorInfo.errorCode == 0) {
			if (leftCoins != null) {
				mUserProfileModel.user.money = leftCoins;
			}

			if (user != null) {
				mUserProfileModel.user = user;
			}

			UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
			init();
			reloadAuthStatus();
		} else {
			// Failure, including a null ErrorInfo, shows a fixed prefix followed by the server
			// message when one exists.
			StringBuilder msgStr = new StringBuilder();
			msgStr.append("开通失败:");
			if (errorInfo != null && errorInfo.errorMsg != null) {
				msgStr.append(errorInfo.errorMsg);
			}
			Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.video_auth;
	}

}
