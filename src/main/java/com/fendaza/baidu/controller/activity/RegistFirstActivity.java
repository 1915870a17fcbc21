/*
 * Entry screen offering account login, registration as one of two genders, or WeChat login. The
 * gender choices start RegistSecondOriginalActivity with the gender as an int, and account login
 * starts LoginActivity, each for a result. A RESULT_OK from either finishes this screen with
 * RESULT_OK, passing the success up to whoever started it. On creation it also asks Umeng for a
 * silent update check and stops IMService when its static flag says the service is alive.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.helper.WeChatHelper;
import com.fendaza.baidu.controller.services.IMService;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.utils.EGenderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * regist first activity
 *
 */
public class RegistFirstActivity extends FragmentActivity{
	RelativeLayout mSuccessManLayout;
	RelativeLayout mGlamourManLayout;
	LinearLayout mWechatLoginLy;
	Button mFendazaLoginButton;
    Context mContext;
    /**
     * Request code for the registration step; onActivityResult matches on it.
     */
    public static final int REQUESTCODE_FROM_SECOND_ACTIVITY = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_first);
        mContext = this;

		mSuccessManLayout = (RelativeLayout) 
				findViewById(R.id.regist_first_success_man_linearLayout);
		mGlamourManLayout = (RelativeLayout) 
				findViewById(R.id.regist_first_glamour_woman_linearLayout);
        mWechatLoginLy = (LinearLayout) findViewById(R.id.activity_regist_first_wechat_login_layout);
        mFendazaLoginButton = (Button)findViewById(R.id.regist_first_fendaza_account_login);


        init();

        /* setUpdateOnlyWifi
         * 参数设置为true则只在wifi下更新，为false则都可以更新。*/
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.silentUpdate(this);

        // 客户端退出后，退出IM服务
        if (IMService.isAlive) {
            IMService.isAlive = false;
            stopService(new Intent(this, IMService.class));
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistFirstActivity");
        MobclickAgent.onResume(this);

        // Clears the highlight that each click handler sets, so items appear unselected when the
        // user returns from a launched screen.
        mWechatLoginLy.setSelected(false);
        mSuccessManLayout.setSelected(false);
        mGlamourManLayout.setSelected(false);
        mFendazaLoginButton.setSelected(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistFirstActivity");
        MobclickAgent.onPause(this);
    }

    private void init(){
        mFendazaLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFendazaLoginButton.setSelected(true);
                jumpToLogin();
            }
        });

        mGlamourManLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGlamourManLayout.setSelected(true);
                jumpToNext(EGenderUtil.toInt(EGender.FEMALE));
            }
        });

        mSuccessManLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuccessManLayout.setSelected(true);
                jumpToNext(EGenderUtil.toInt(EGender.MALE));
            }
        });
        mWechatLoginLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWechatLoginLy.setSelected(true);
                Toast.makeText(mContext, R.string.is_jumping_to_wechat, Toast.LENGTH_LONG).show();

                // A new helper is created on every tap; the WeChat login result is not handled
                // anywhere in this class.
                WeChatHelper weChatHelper = new WeChatHelper(RegistFirstActivity.this);
                weChatHelper.loginWithWechat();
            }
        });
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and super.onActivityResult is reached only in that case.
		// Either known request code makes this screen finish with RESULT_OK.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_FROM_SECOND_ACTIVITY:
                setResult(RESULT_OK);
                finish();
				break;
            case LoginActivity.REQUEST_CODE:
                setResult(RESULT_OK);
                finish();
                break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

    private void jumpToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LoginActivity.REQUEST_CODE);
    }

    private void jumpToNext(int userGender) {
        Intent intent = new Intent(this,
                RegistSecondOriginalActivity.class);
        // The gender goes under the key "userGender" as the int from EGenderUtil.toInt.
        intent.putExtra("userGender", userGender);
        startActivityForResult(intent, REQUESTCODE_FROM_SECOND_ACTIVITY);
    }
}
