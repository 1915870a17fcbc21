/*
 * Displays invitation text built from a ShareDataModel passed in the intent. The share button
 * sends that same text through an ACTION_SEND chooser. join() combines the content and the link
 * once, so the text shown and the text shared are always identical.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.pojo.ShareDataModel;
import com.umeng.analytics.MobclickAgent;

/**
 * Invite friends to earn coins: shows the share text that MainActivity cached (extra
 * "shareDataModel") and hands it, with its link, to the system share sheet.
 */
public class InviteFriendsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        initTitle(-1);

        ShareDataModel shareData = (ShareDataModel) getIntent().getSerializableExtra("shareDataModel");
        // shareText is final so the click listener can capture it. It stays null when the extra is
        // missing or holds neither content nor link.
        final String shareText = shareData == null ? null : join(shareData.content, shareData.src_url);
        ((TextView) findViewById(R.id.activity_invite_friends_content_tv)).setText(shareText);

        findViewById(R.id.activity_invite_friends_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no text the share would be empty, so the user gets a data-incomplete toast
                // instead.
                if (shareText == null) {
                    Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A plain-text type lets any app that accepts text/plain shares appear in the
                // chooser.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // createChooser shows the app picker every time, titled with the invite string,
                // instead of reusing a default app.
                startActivity(Intent.createChooser(intent, getString(R.string.invite_friends)));
            }
        });
    }

    /** content and link on two lines; null when both are missing. */
    private static String join(String content, String url) {
        // When content is null, the link alone is returned. For example, content null and url "u"
        // give "u", and both null give null.
        if (content == null) {
            return url;
        }
        // For example, content "Join me" and url "u" give "Join me" followed by a newline and "u".
        return url == null ? content : content + "\n" + url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InviteFriendsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InviteFriendsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_invite_friends_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.invite_friends;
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
