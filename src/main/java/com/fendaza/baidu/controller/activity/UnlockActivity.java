/*
 * Lock screen for the user's drawn pattern: the pattern view reports the drawn password, its MD5
 * hash is checked together with the stored user's id, and a match opens MainActivity while a
 * mismatch marks the pattern as wrong. Resume and pause open and close an Umeng page-statistics
 * session named UnlockActivity.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.controller.activity.sup.ParentActivity;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.view.customeview.lockpattern.PatternPDView;
import com.umeng.analytics.MobclickAgent;

public class UnlockActivity extends ParentActivity {
    Context mContext;
    PatternPDView patternPDView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        mContext = this;
        patternPDView = (PatternPDView) findViewById(R.id.activity_unlock_patternview);
        patternPDView
                .setOnCompleteListener(new PatternPDView.OnCompleteListener() {
                    @Override
                    public void onComplete(String password) {
                        // A null password from the view only clears the drawn pattern; otherwise
                        // the pattern string is hashed with MD5Util and passed with the stored
                        // userId to verifyPassword.
                        if (password == null) {
                            // 清除密码图案
                            patternPDView.clearPassword();
                        } else {
                            // 验证密码是否正确
                            boolean isok = patternPDView.verifyPassword(MD5Util
                                    .getStringMD5(password),
                                    UserModelPreferences.getInstance(mContext)
                                            .getUserModel().userId);

                            if (isok) {
                                // 跳转下一页
                                jumpToMain();
                            } else {
                                // On a failed check the view shows its error state, passing 1000L,
                                // and this screen stays open.
                                patternPDView.markError(1000L);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UnlockActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The name must match the one given to onPageStart in onResume so the page session is
        // paired.
        MobclickAgent.onPageEnd("UnlockActivity");
        MobclickAgent.onPause(this);
    }

    // 跳转主页面
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task rather than
        // stacking a new one, and the later finish removes this screen so back does not return to
        // the lock.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        UserProfileModel upm = new UserProfileModel();
        // The user loaded from preferences is wrapped in a UserProfileModel and sent under the
        // userProfileModel extra.
        upm.user = UserModelPreferences.getInstance(mContext).getUserModel();
        intent.putExtra("userProfileModel", upm);

        startActivity(intent);

        finish();
    }
}
