/*
 * Manages a per-user gesture pattern password. On start it either checks the "secure_lock" feature
 * with the server or relies on the stored pattern alone, then shows either an unlock step or a
 * two-step flow for setting a new pattern. As the flow moves on, the view's completion listener is
 * swapped: unlockPWDComplete verifies the existing pattern, firstInputPWD hashes a first drawing,
 * and lastConfirmInputPWD compares a second drawing with it. saveNewPWDClick then stores the hash
 * in UserSetPreferences under the user id. tempNewPWD carries the first hash between steps and is
 * reset whenever setting restarts.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.controller.activity.sup.ParentActivity;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.business.GetFeatureTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;
import com.fendaza.baidu.view.customeview.lockpattern.PatternPDView;
import com.umeng.analytics.MobclickAgent;

/**
 * 手势锁定管理界面
 * 
 */
public class PatternLockManageActivity extends ParentActivity {

	Context mContext;

	TextView tipsTv;
	PatternPDView patternPDView;
	Button leftBtn;
	Button rightBtn;

	/**
	 * Intent extra key; it defaults to true, and when it is false the server feature check is
	 * skipped and the stored pattern alone picks the screen.
	 */
	public static final String IS_NEED_LOAD_FEATURE="isNeedLoadFeature";
	public static final String IS_CANCEL_PWD = "isCancelPWD";// 表明是否需要清除密码(取消密码)

	boolean isCancelPWD = false;

	/**
	 * MD5 of the first drawing, set only when the first step is confirmed with the right button;
	 * while it is null the confirm step just clears any input.
	 */
	String tempNewPWD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		Intent intent = getIntent();
		boolean isNeedLoadFeature=intent.getBooleanExtra(IS_NEED_LOAD_FEATURE, true);
		isCancelPWD = intent.getBooleanExtra(IS_CANCEL_PWD, false);

		UserModel userModel = UserModelPreferences.getInstance(mContext)
				.getUserModel();
		// Every later step reads or writes the pattern under userId, so with no user or id the
		// activity closes before any layout is set.
		if (userModel == null || userModel.userId == null) {
			finish();
		} else {
			// init must run before either branch, because unlockPWDInitView and startSetNewPWD use
			// the view fields it fills.
			init();
			
			if(!isNeedLoadFeature)
			{
				UserSetPreferences up=UserSetPreferences.getInstance(mContext);
				String lockPWD=up.getPatternPWD(userModel.userId);
				// A null or zero-length stored value counts as "no pattern", so setting starts;
				// unlike the feature path, whitespace is not trimmed here.
				if(lockPWD==null || lockPWD.length()<=0)
					this.startSetNewPWD();
				else
					this.unlockPWDInitView();
			} else
				initFeature();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PatternLockManageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("PatternLockManageActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		setContentView(R.layout.activity_pattern_lock_manage);

		tipsTv = (TextView) findViewById(R.id.activity_pattern_lock_manage_tips_tv);
		patternPDView = (PatternPDView) findViewById(R.id.activity_pattern_lock_manage_patternlockview);
		leftBtn = (Button) findViewById(R.id.activity_pattern_lock_manage_leftbtn);
		rightBtn = (Button) findViewById(R.id.activity_pattern_lock_manage_rightbtn);
	}
	
	private void initFeature()
	{
		// The loading dialog is not cancelable, so the user waits until the feature callback hides
		// it.
		showProgressBar(R.string.loading, false);
		FeatureGetMethodParams fgmParams = new FeatureGetMethodParams();
		// Only the secure_lock feature is requested; the callback reads its status and expiry from
		// the returned FeatureModel.
		fgmParams.keys = new String[] { "secure_lock" };
		GetFeatureTask gfTask = new GetFeatureTask(mContext,
				new TaskOverCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public <T> void onTaskOver(T... obj) {
						hideProgressBar();

						// The task reports the error info at index 0 and the feature model at
						// index 1.
						BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];

						FeatureModel featureModel = (FeatureModel) obj[1];

						if (featureModel != null) {
							Integer lockStatus = featureModel.secure_lock;// 锁定状态
							String secure_lock_expired_at = featureModel.secure_lock_expired_at;// 锁定到期时间

							// Only a non-null 0 status sends the user to SecureCardActivity and
							// closes this screen; a null status takes no action in this branch.
							if (lockStatus == null || lockStatus.intValue() == 0) {
								// 提示未购买
								if (lockStatus != null) {
									Toast.makeText(mContext,
											R.string.please_buy_securecard_before,
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(mContext,
											SecureCardActivity.class);
									startActivity(intent);
									finish();
								}
							} else {
								// 如果已经购买了
								// 判断手势密码是否设置
								Integer uid = UserModelPreferences
										.getInstance(mContext).getUserModel().userId;
								String activePWD = UserSetPreferences
										.getInstance(mContext).getPatternPWD(uid);
								// Here a value that is blank after trimming also counts as unset,
								// so the user goes to the setting flow.
								if (activePWD == null
										|| "".equals(activePWD.trim())) {
									// 进手势密码设置界面
									startSetNewPWD();

								} else {
									// 进解锁界面
									unlockPWDInitView();
								}

							}
						} else {
							// With no feature model, the server's message is shown if it is
							// non-empty, otherwise a generic no-response text, and the screen
							// closes.
							Toast.makeText(
									mContext,
									(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg
											.length() > 0) ? errorInfo.errorMsg
											: getString(R.string.nothing_response),
									Toast.LENGTH_SHORT).show();

							finish();
						}
					}
				});

		gfTask.start(fgmParams);
	}
	
	/**
	 * 解锁密码界面初始化
	 */
	private void unlockPWDInitView() {
		// Both buttons are hidden during verification, so drawing is the only way forward.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		tipsTv.setText(R.string.confirm_exist_lock_pattern);
		patternPDView.setOnCompleteListener(unlockPWDComplete);
	}

	/**
	 * 验证密码完成
	 */
	PatternPDView.OnCompleteListener unlockPWDComplete = new PatternPDView.OnCompleteListener() {

		@Override
		public void onComplete(String password) {
			// An empty drawing is ignored, and the listener stays in place for another try.
			if (password == null || password.length() <= 0)
				return;

			Integer uid = UserModelPreferences.getInstance(mContext)
					.getUserModel().userId;
			// The stored value is a hash, so the drawing is hashed with MD5 before being checked
			// against the pattern saved for this uid.
			if (patternPDView.verifyPassword(MD5Util.getStringMD5(password),
					uid)) {
				// After a match, cancel mode removes the stored pattern and returns RESULT_OK;
				// otherwise it goes straight on to drawing a new pattern.
				patternPDView.clearPassword(800L);

				if (isCancelPWD) {
					UserSetPreferences.getInstance(mContext).setPatternPWD(null,
							uid);
					setResult(RESULT_OK);
					finish();
				} else
					startSetNewPWD();
			} else {
				// On a mismatch the drawing is marked as wrong and the same listener stays
				// attached, so the user can retry without limit.
				patternPDView.markError(1000L);
			}
		}
	};

	/**
	 * 开始重设密码
	 */
	private void startSetNewPWD() {
		// Touch must be turned back on because a matched confirm drawing disables it; clearing
		// tempNewPWD drops any pending first hash.
		patternPDView.enableTouch();
		tempNewPWD = null;

		setNewPWDInitView(1);
	}

	/**
	 * 根据步骤不同(1:第一次输入;2:第二次(确认)输入)初始化页面
	 */
	private void setNewPWDInitView(int step) {
		// Step 1: the left button restarts the flow, and the right button stays blank with no
		// listener until firstInputPWD fills it in.
		if (step == 1) {
			patternPDView.clearPassword();
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(R.string.try_again);
			rightBtn.setText(null);
			tipsTv.setText(R.string.draw_new_lock_pattern);
			patternPDView.setOnCompleteListener(firstInputPWD);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					patternPDView.clearPassword();
					startSetNewPWD();
				}
			});
			rightBtn.setOnClickListener(null);
		}
		// Step 2: the left button closes the screen without saving anything.
		if (step == 2) {
			patternPDView.clearPassword();
			leftBtn.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(R.string.cancel);
			rightBtn.setText(null);
			tipsTv.setText(R.string.confirm_new_lock_pattern);
			patternPDView.setOnCompleteListener(lastConfirmInputPWD);
			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			rightBtn.setOnClickListener(null);
		}
	}

	/**
	 * 第一次输入完成事件
	 */
	PatternPDView.OnCompleteListener firstInputPWD = new PatternPDView.OnCompleteListener() {

		@Override
		public void onComplete(String password) {
			if (password == null || password.length() <= 0)
				return;
			// The hash is captured in the new click listener, so drawing again before confirming
			// replaces the pending value; tempNewPWD changes only on the click.
			final String firstPWD = MD5Util.getStringMD5(password);

			rightBtn.setText(R.string.confirm);
			tipsTv.setText(R.string.pattern_recorded);

			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tempNewPWD = firstPWD;
					setNewPWDInitView(2);
				}
			});
		}
	};

	/**
	 * 第二次(确认)输入完成事件
	 */
	PatternPDView.OnCompleteListener lastConfirmInputPWD = new PatternPDView.OnCompleteListener() {

		@Override
		public void onComplete(String password) {
			// A missing first hash or an empty drawing just clears the view and leaves step 2
			// active.
			if (password == null || password.length() <= 0
					|| tempNewPWD == null)
				patternPDView.clearPassword();
			else {
				String lastPWD = MD5Util.getStringMD5(password);
				// Matching hashes lock the view and arm the save button; a mismatch marks an error
				// and keeps step 2 open for another try.
				if (tempNewPWD.equals(lastPWD)) {
					tipsTv.setText(R.string.your_new_secure_card_pattern);
					rightBtn.setText(R.string.confirm);
					rightBtn.setOnClickListener(saveNewPWDClick);
					patternPDView.disableTouch();
				} else {
					patternPDView.markError(1000L);
				}
			}
		}
	};

	/**
	 * 保存新密码按钮点击事件
	 */
	View.OnClickListener saveNewPWDClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer uid = UserModelPreferences.getInstance(mContext)
					.getUserModel().userId;
			// setPatternPWD reports success as a boolean; on failure a toast is shown and the flow
			// restarts at step 1 with a fresh first drawing.
			boolean saveResult = UserSetPreferences.getInstance(mContext)
					.setPatternPWD(tempNewPWD, uid);

			if (saveResult)
				finish();
			else {
				Toast.makeText(mContext, R.string.submit_failed,
						Toast.LENGTH_SHORT).show();
				startSetNewPWD();
			}
		}
	};

	/**
	 * 显示等待框
	 * 
	 * @param resId
	 * @param cancelable
	 *            触摸外部是否可以取消其显示
	 */
	protected void showProgressBar(int resId, boolean cancelable) {
		// A negative resource id skips the dialog, and no dialog is shown once the activity is
		// finishing.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;

			if (!this.isFinishing())
				ProgressDialogUtil.showProgressDialog(this, params);
		}
	}

	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}
}
