/*
 * Renders the signed-in user's account details into one text view. It first uses the locally
 * cached UserModel, then redraws from the profile the server refresh returns. show() fills a
 * formatted string resource with id, name, mp, money, level and a VIP label. It writes "-" for any
 * null field, so partial data never crashes the screen.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.umeng.analytics.MobclickAgent;

/**
 * Account information of the signed-in user: the cached UserModel, then the server's.
 */
public class AccountInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initTitle(-1);

        // The cached model is shown right away, so the screen has content while the server request
        // runs.
        show(UserModelPreferences.getInstance(mContext).getUserModel());
        // The cached account may be old (coins, level): it is shown again as the server has it.
        UserModelPreferences.getInstance(mContext).updateAccountProfile(new UserModelPreferences.UpdateAccountCallback() {
            @Override
            public void updateAccountCallback(UserProfileModel profile) {
                // If profile.user is null, show() falls back to an empty UserModel, and any field
                // left null reads "-".
                show(profile.user);
            }
        });
    }

    private void show(UserModel um) {
        // A null model is replaced with an empty one so the field reads below don't throw.
        if (um == null) {
            um = new UserModel();
        }
        // vip is a boxed Boolean. The null check avoids unboxing a null, so an unknown VIP state
        // shows as not VIP.
        String vip = getString(um.vip != null && um.vip ? R.string.is_vip : R.string.is_not_vip);
        ((TextView) findViewById(R.id.activity_account_info_tv)).setText(getString(R.string.account_info_content,
                text(um.userId), text(um.name), text(um.mp), text(um.money), text(um.level), vip));
    }

    private static String text(Object value) {
        // Formats each field for display. For example, money 120 becomes "120" and a null level
        // becomes "-".
        return value == null ? "-" : String.valueOf(value);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AccountInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_account_info_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.account_info;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }
}
