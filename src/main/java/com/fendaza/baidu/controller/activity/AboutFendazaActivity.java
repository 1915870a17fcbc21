/*
 * Shows the installed app's version name, read from the PackageManager. Tapping the agreement text
 * opens the user agreement page in WebViewActivity. The title hooks supply the title view, title
 * text and buttons for initTitle, and analytics page tracking is paired between onResume and
 * onPause.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * About screen: the app's version and the link to the user agreement.
 */
public class AboutFendazaActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle(-1);

        // Starts as an empty string, so the version line still formats if the package lookup below
        // fails.
        String versionName = "";
        try {
            // The app looks up its own package, so this normally succeeds. NameNotFoundException
            // is a checked exception, though, so it must be caught.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.activity_about_version_tv)).setText(getString(R.string.about_version, versionName));

        // The click listener is attached once in onCreate and stays for the life of the screen.
        findViewById(R.id.activity_about_agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The agreement URL is the constant defined on the registration screen, so both
                // screens open the same page.
                intent.putExtra(STR_BUNDLE_URL, RegistSecondOriginalActivity.URL_PRIVACY);
                // The title is passed as a string resource id rather than as text.
                intent.putExtra("webview_title_id", R.string.regist_user_agreement);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page start pairs with onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart("AboutFendazaActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutFendazaActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_about_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.about_fendaza;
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
