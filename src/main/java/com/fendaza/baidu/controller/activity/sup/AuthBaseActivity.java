/*
 * Base screen for authentication-status pages. onCreate inflates the shared auth-detail layout and
 * caches its operation button, progress bar and four tip text views in protected fields for
 * subclasses to fill. It then builds the title bar through BaseActivity.initTitle, with no name
 * text, a back button on the left and a hidden right button.
 */
package com.fendaza.baidu.controller.activity.sup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.UserProfileModel;

/**
 * 认证状态Activity
 */
public class AuthBaseActivity extends BaseActivity {


    protected String mMsgTips1 = null;
    protected String mMsgTips2 = null;
    protected String mMsgTips3 = null;
    protected String mMsgTips4 = null;

    protected UserProfileModel mUserProfileModel = null;

    protected boolean mHasUp = false;

    protected Button mOperationButton;
    protected ProgressBar mProgressBar;

    protected TextView mMsgTips1Text;
    protected TextView mMsgTips2Text;
    protected TextView mMsgTips3Text;
    protected TextView mMsgTips4Text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, otherwise they find no
        // views and the fields stay null.
        setContentView(R.layout.activity_auth_detail);

        this.mOperationButton = (Button) this.findViewById(R.id.activity_auth_detail_operate_button);
        this.mMsgTips1Text = (TextView) this.findViewById(R.id.activity_auth_detail_tips1);
        this.mMsgTips2Text = (TextView) this.findViewById(R.id.activity_auth_detail_tips2);
        this.mMsgTips3Text = (TextView) this.findViewById(R.id.activity_auth_detail_tips3);
        this.mMsgTips4Text = (TextView) this.findViewById(R.id.activity_auth_detail_tips4);
        mProgressBar = (ProgressBar) this.findViewById(R.id.activity_auth_detail_progressbar);

        // Passing -1 keeps the layout's own title background, because initTitle only applies
        // colour ids above zero.
        this.initTitle(-1);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_auth_detail_title;
    }

    @Override
    protected int getTitleNameResId() {
        // Zero makes initTitleName skip setText, so the text already in the title layout stays.
        return 0;
    }

    @Override
    protected void initTitleLeftButton() {
        this.setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // With visible false and both ids -1, the right image view and the right text button both
        // end up GONE.
        this.setTitleButton(false, false, -1, -1, null);
    }

}
