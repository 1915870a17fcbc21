/*
 * Provides a common fragment base that stores the host activity and user settings when attached,
 * hides the progress dialog when paused, and ties the root view's visibility to the menu
 * visibility flag. Subclasses call showProgressBar and hideProgressBar around their own work.
 */
package com.fendaza.baidu.controller.fragment.sup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.preference.UserSetPreferences;

public abstract class BaseFragment extends Fragment {

    public View mView = null;
    /**
     * Set in onAttach and null before the fragment is attached.
     */
    public Activity mContext = null;
    protected UserSetPreferences mUserSetPreferences = null;

    /**
     * Holds the last value passed to setMenuVisibility.
     */
    public boolean mISVisible = false;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mUserSetPreferences = UserSetPreferences.getInstance(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hiding before super.onPause keeps a dialog from staying on screen after the fragment
        // leaves the foreground.
        hideProgressBar();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A negative resource id shows nothing, while zero passes the check. getActivity() is read for
     * the finishing test, so the fragment must be attached.
     */
    protected void showProgressBar(int resId) {
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams param = new ProgressDialogUtil.ProgressDialogParams();
            param.mMessageResId = resId;
            if (!getActivity().isFinishing()) {//活动正在结束时不显示对话框
                ProgressDialogUtil.showProgressDialog(mContext, param);
            }
        }
    }

    /**
     * Works like the one-argument form but also sets whether the dialog can be cancelled.
     */
    protected void showProgressBar(int resId,boolean mCancel) {
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams param = new ProgressDialogUtil.ProgressDialogParams();
            param.mCancleable = mCancel;
            param.mMessageResId = resId;
            if (!getActivity().isFinishing()) {//活动正在结束时不显示对话框
                ProgressDialogUtil.showProgressDialog(mContext, param);
            }
        }
    }

    protected void hideProgressBar() {
        // The utility is called with no reference to this fragment or its context.
        ProgressDialogUtil.hideProgressDialog();
    }

    //根据菜单可见性显示或隐藏根视图，并记录到 mISVisible
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView() is null until onCreateView has returned a view, so in that case only the flag
        // is updated.
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
        mISVisible = menuVisible;
    }

    /*******************模块标题**********/
    public TextView mTitleNameView;  //标题名
    public TextView mTitleNameLeftView; //左边显示的名字
}
