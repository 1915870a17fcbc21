/*
 * Checks whether the account has a bound WeChat MP social link and returns that answer to the
 * calling activity. Each onResume runs checkSocial(), which disables the status button and fetches
 * the account profile. getAccountOver then re-arms the button as a manual re-check and looks for a
 * BINDED entry. On a match it sets RESULT_OK with the bind flag and the user's WeChat notification
 * setting; otherwise it only shows a failure toast. The title's right button launches the WeChat
 * app so the user can bind there.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.GetAccountProfileTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.SocialModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.enums.ESocialBindStatus;
import com.fendaza.baidu.pojo.enums.ESocialType;

public class WeChatNotifyActivity extends BaseActivity {

	public static final int WECHAT_NOTIFY_REQUEST_CODE = 2230;
	public static final String WECHAT_IS_BIND_SUCCESS = "wechatIsBindSuccess";
	public static final String WECHAT_IS_OPEN = "wechatIsOpen";

	TextView checkStatusTv;

	/**
	 * Both flags stay false unless a check finds a binding, and only then are they put into the
	 * result.
	 */
	boolean isOpenWeChatNotify = false;
	boolean wechatIsBindSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_notify);
		checkStatusTv = (TextView) findViewById(R.id.activity_wechat_notify_check_click_tv);
		initTitle(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkSocial();
	}

	/**
	 * The click listener is removed while a request is in flight, so repeated taps cannot start
	 * overlapping profile requests; the callback restores it.
	 */
	private void checkSocial() {
		checkStatusTv.setOnClickListener(null);
		new GetAccountProfileTask(this, getAccountOver).start();
	}

	TaskOverCallback getAccountOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			// Only the profile in the second argument is read; a null profile falls through to the
			// failure toast.
			UserProfileModel userProfileModel = (UserProfileModel) obj[1];
			checkStatusTv.setText(R.string.check_bind_is_success);
			checkStatusTv
					.setBackgroundResource(R.drawable.green_btn_selector);
			// Any reply re-arms the button. A tap shows the waiting text and runs the same check
			// again.
			checkStatusTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkStatusTv.setText(R.string.checking_wait);
					checkStatusTv
							.setBackgroundResource(R.drawable.orange_btn_selector);
					checkSocial();
				}
			});

			if (userProfileModel != null && userProfileModel.socials != null) {
				SocialModel socialModel = userProfileModel.socials
						.get(ESocialType.WEIXIN_MP);
				if (socialModel != null
						&& socialModel.status == ESocialBindStatus.BINDED) {
					wechatIsBindSuccess = true;
					Toast.makeText(mContext, R.string.bind_wechat_success,
							Toast.LENGTH_LONG).show();
					// The notification flag is copied only when the server sends one, so a missing
					// value keeps false.
					if (userProfileModel.user != null
							&& userProfileModel.user.nt_wechat != null) {
						// 是否打开微信推送
						isOpenWeChatNotify = userProfileModel.user.nt_wechat;
					}
					// The result is set but the screen stays open. Leaving by Back or the title
					// button delivers it; if no check ever succeeds, no result is set and the
					// caller sees RESULT_CANCELED.
					Intent intent = new Intent();
					intent.putExtra(WECHAT_IS_BIND_SUCCESS,
							wechatIsBindSuccess);
					intent.putExtra(WECHAT_IS_OPEN, isOpenWeChatNotify);
					setResult(RESULT_OK, intent);
					return;
				}
			}

			Toast.makeText(mContext, R.string.bind_wechat_fail,
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_wechat_notify_title;
	}

	@Override
	protected void initTitleLeftButton() {
		// Leaves like hardware Back: the result of the last check stays the answer.
		setTitleButton(true, true, R.drawable.back_btn, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, true, -1, R.string.open_wechat,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openWeChat();
					}
				});
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.bind_wechat;
	}

	/**
	 * The package lookup throws NameNotFoundException when the WeChat package is absent, and that
	 * and a null package info both end in the not-installed toast.
	 */
	private void openWeChat() {
			try {
				if (getPackageManager().getPackageInfo(
						"com.tencent.mm", PackageManager.GET_SIGNATURES) == null) {
						Toast.makeText(this, "微信未安装！", Toast.LENGTH_SHORT).show();
						return;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "微信未安装！", Toast.LENGTH_SHORT).show();
				return;
			}

				// Any exception from getting or starting the launch intent is caught and turned
				// into a toast instead of crashing the screen.
				try {
					Intent openWechat =
					     this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

					    startActivity(openWechat);
				} catch (Exception e) {
					Toast.makeText(this, "请检查是否安装微信！", Toast.LENGTH_SHORT).show();
				}
	
	}
}
