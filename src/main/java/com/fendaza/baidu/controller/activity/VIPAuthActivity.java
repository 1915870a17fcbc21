/*
 * Sells a VIP membership and shows whether the current user already has one. onCreate looks up the
 * views, loads the profile from the intent or from stored preferences, then init() sets the button
 * label and click action. If the user is not VIP, a tap opens a period dialog, buyAction() starts
 * an AssetPurchaseTask, and buyVipCallback passes its result to updateUserProfileModel(). On
 * success, that method marks the user VIP, stores the model and re-runs init() so the button
 * becomes inert.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.AssetPurchaseTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;
import com.umeng.analytics.MobclickAgent;

public class VIPAuthActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_auth);
		// Both views must be found before init() runs, because init() writes the label, listener
		// and spinner visibility on them.
		mOperationButton = (Button) findViewById(R.id.activity_vip_auth_buyaction_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.activity_vip_auth_loading_pb);

		initTitle(-1);
		initIntentParams();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VIPAuthActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VIPAuthActivity");
		MobclickAgent.onPause(this);
	}

	UserProfileModel mUserProfileModel;
	Button mOperationButton;
	ProgressBar mProgressBar;

	/**
	 * Uses the "userProfileModel" extra when present; otherwise builds a profile around the user
	 * held in UserModelPreferences. With no intent the model stays null, and init() then offers
	 * the purchase.
	 */
	private void initIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mUserProfileModel = (UserProfileModel) intent
					.getSerializableExtra("userProfileModel");
			if (mUserProfileModel == null) {
				mUserProfileModel = new UserProfileModel();
				mUserProfileModel.user = UserModelPreferences
						.getInstance(mContext).getUserModel();
			}

		}
	}

	/**
	 * A user flagged vip gets the already-VIP label and a cleared listener. Any other case,
	 * including a null model or user, gets the buy label and the purchase listener. The spinner is
	 * hidden only once a label is chosen.
	 */
	private void init() {
		String mButtonText = null;

		if (mUserProfileModel != null && mUserProfileModel.user != null
				&& mUserProfileModel.user.vip == true) {
			mButtonText = getString(R.string.already_vip);
			mOperationButton.setOnClickListener(null);
		} else {
			mButtonText = getString(R.string.buy_it_now);
			mOperationButton.setOnClickListener(operationBtnClickForBuy);
		}

		if (mButtonText != null) {
			mOperationButton.setText(mButtonText);
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a single-choice dialog with three price items; their order must match the position
	 * switch below.
	 */
	View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();

			dialogParams.mTitleResId = R.string.buy_vip_choose_period;

			dialogParams.mItems = new String[] {
							getString(R.string.monthly_price_vip),
							getString(R.string.quarterly_price_vip),
							getString(R.string.yearly_price_vip) };
			dialogParams.fragmentManager = getSupportFragmentManager();
			dialogParams.fragmentTag = "vipPeriodDialog";
			dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {

				@Override
				public void onDialogItemClickListener(DialogFragment dialog,
						int position, Integer indexId, View view) {
					dialog.dismiss();
					// Positions map to period names. For example, position 1 gives "quarterly",
					// which buyAction turns into the asset id "vip.quarterly". Any other position
					// only dismisses the dialog.
					switch (position) {
					case 0:
						buyAction("monthly");
						break;
					case 1:
						buyAction("quarterly");
						break;
					case 2:
						buyAction("yearly");
						break;
					}
				}
			};

			AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
		}
	};

	private void buyAction(String period) {
		// The progress indicator stays up until buyVipCallback hides it, whatever the result.
		showProgressBar(R.string.submiting, false);
		AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
		apmParams.asset_id = "vip." + period;
		new AssetPurchaseTask(mContext, buyVipCallback).start(apmParams);
	}

	TaskOverCallback buyVipCallback = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			VIPAuthActivity.this.hideProgressBar();
			// The task reports its outcome as an ErrorInfo in the first argument; the result is
			// judged only from it.
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			updateUserProfileModel(errorInfo);
		}

	};

	private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo) {
		// An errorCode of 0 counts as a successful purchase. Anything else, or a null ErrorInfo,
		// shows a toast made of a fixed prefix plus the server message when there is one.
		if (errorInfo != null && errorInfo.errorCode == 0) {
			mUserProfileModel.user.vip=true;
			// Persisting the changed user keeps the VIP flag for screens that read
			// UserModelPreferences.
			UserModelPreferences.getInstance(mContext).setUserModel(
					mUserProfileModel.user);
			// Re-running init() swaps the button to the already-VIP label and removes its click
			// action.
			init();
		} else {
			StringBuilder msgStr = new StringBuilder();
			msgStr.append("购买失败:");
			if (errorInfo != null && errorInfo.errorMsg != null) {
				msgStr.append(errorInfo.errorMsg);
			}
			Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_vip_auth_title;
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
		return R.string.up_vip;
	}
}
