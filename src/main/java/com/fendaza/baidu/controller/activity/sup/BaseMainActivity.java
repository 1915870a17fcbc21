/*
 * Base for the main, fragment-hosting screens. Unlike BaseActivity it has no title bar, and it
 * only adds progress-dialog helpers on top of ParentActivity's service handling. None of its
 * protected fields is set here; subclasses must fill them.
 */
package com.fendaza.baidu.controller.activity.sup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.UserProfileModel;

public class BaseMainActivity extends ParentActivity {
    protected UserProfileModel mUserProfileModel = null;
    protected FrameLayout mContainer;

    protected FragmentManager fm;

    /**
     * 当前选择的FragmentRadio
     */
    public int mCurrentFragmnetRes = R.id.activity_main_home_bar_rb;
    protected UserSetPreferences mUserSetPreferences = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void showProgressBar(int msgResId) {
        // A negative message id shows nothing, and no dialog is shown while the activity is
        // finishing.
        if (msgResId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mMessageResId = msgResId;
            if (!this.isFinishing()) {
                ProgressDialogUtil.showProgressDialog(BaseMainActivity.this, params);
            }
        }
    }

    protected void showProgressBar(int msgResId, boolean cancleable, int styleResId) {
        if (msgResId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancleable;
            params.mMessageResId = msgResId;
            // A style id of zero or below leaves the default styleResId that ProgressDialogParams
            // already holds.
            if (styleResId > 0) {
                params.styleResId = styleResId;
            }
            if (!this.isFinishing()) {
                ProgressDialogUtil.showProgressDialog(BaseMainActivity.this, params);
            }
        }
    }

    /**
     * Calls the static hide, so it does not depend on which activity showed the dialog.
     */
    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

}
