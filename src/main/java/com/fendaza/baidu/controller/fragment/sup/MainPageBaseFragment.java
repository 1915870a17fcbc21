/*
 * Gives main-page fragments a title bar found inside mView, where subclasses supply the title view
 * id, the title text id and the setup of the left and right buttons. initTitle needs mView to be
 * set first; it finds the title view, sets the name, calls the subclass's left and right button
 * setup, then finds the container. setLeftTitleButton and setRightTitleButtons do nothing until
 * mTitleView is set. The attach, pause and progress-dialog handling is the same as in
 * BaseFragment.
 */
package com.fendaza.baidu.controller.fragment.sup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.preference.UserSetPreferences;

public abstract class MainPageBaseFragment extends Fragment {

    public View mView = null;
    protected View mTitleView = null; // 在initTitle方法中初始化

    /**
     * Looked up again on every getTitleImage call.
     */
    public ImageView mTitleLeftImage = null;

    public Activity mContext = null;
    protected UserSetPreferences mUserSetPreferences = null;

    public MainPageBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returning 0 or less makes initTitle skip the whole title setup.
     */
    protected abstract int getTitleViewResId();

    /**
     * Returning 0 or less leaves the layout's own title text.
     */
    protected abstract int getTitleNameResId();

    protected abstract boolean getDropDownVisible();

    //初始化标题栏
    public void initTitle() {
        // The subclass button hooks run only after mTitleView is found, so they can call
        // setLeftTitleButton and setRightTitleButtons, which return early while mTitleView is
        // null.
        int resId = getTitleViewResId();
        if (resId > 0 && this.mView != null) {
            mTitleView = this.mView.findViewById(resId);

            if (mTitleView != null) {
                initTitleName();
                initTitleLeftButton();
                initTitleRightButtons();

                initTitleContainer();
            }
        }
    }

    protected void initTitleName() {
        if (mTitleView != null) {
            mTitleNameView = (TextView) this.mTitleView.findViewById(R.id.module_mainpage_title_textview);

            if (mTitleNameView != null) {
                int resId = getTitleNameResId();
                if (resId > 0) {
                    mTitleNameView.setText(resId);
                }
            }
        }
    }

    protected void initTitleContainer() {
        if (mTitleView != null) {
            mTitleLayoutContainer = (RelativeLayout) this.mTitleView.findViewById(R.id.module_mainpage_title_relativeLayout);
        }
    }

    /**
     * 初始化左边的Button 子类继承
     */
    protected abstract void initTitleLeftButton();

    /**
     * 初始化右边的Button 子类继承
     */
    protected abstract void initTitleRightButtons();


    /**
     * The left image is shown only when visible is true and resId is positive; visible true with
     * resId 0 hides it, and so does visible false with a valid id. The click listener goes on the
     * surrounding left layout, not on the image, and is set only when the image is shown.
     */
    protected void setLeftTitleButton(boolean visible, int resId, View.OnClickListener lis) {
        if (mTitleView != null) {
            View v = getTitleImage();

            if (v != null) {
                if (resId > 0) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }

                if (visible && resId > 0) {
                    v.setVisibility(View.VISIBLE);
                    if (resId > 0) {
                        ((ImageView) v).setImageResource(resId);
                    }
                    if (lis != null) {
                        // This is the only place the left layout is looked up, so mTitleLeftLayout
                        // stays null until a listener is set.
                        mTitleLeftLayout = (LinearLayout) this.mTitleView.findViewById(R.id.module_mainpage_title_left_layout);
                        mTitleLeftLayout.setOnClickListener(lis);
                    }
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A non-positive text id keeps the layout's existing text, and a null listener leaves any
     * earlier listener in place. The second text view is looked up only when the first one is
     * found.
     */
    protected void setRightTitleButtons(int leftTextResId, int rightTextResId, View.OnClickListener leftOnclickListener, View.OnClickListener rightOnclickListener) {
        if (mTitleView != null) {
            mTitleRight1Tv = (TextView) mTitleView.findViewById(R.id.module_mainpage_title_right1_tv);

            if (mTitleRight1Tv != null) {
                if (leftTextResId > 0) {
                    mTitleRight1Tv.setText(leftTextResId);
                }

                if (leftOnclickListener != null) {
                    mTitleRight1Tv.setOnClickListener(leftOnclickListener);
                }

                mTitleRight2Tv = (TextView) mTitleView.findViewById(R.id.module_mainpage_title_right2_tv);

                if (mTitleRight2Tv != null) {
                    if (rightTextResId > 0) {
                        mTitleRight2Tv.setText(rightTextResId);
                    }

                    if (rightOnclickListener != null) {
                        mTitleRight2Tv.setOnClickListener(rightOnclickListener);
                    }
                }
            }
        }
    }

    /**
     * Looks the image up on every call and caches it in mTitleLeftImage.
     */
    private ImageView getTitleImage() {
        if (mTitleView == null) {
            return null;
        }

        mTitleLeftImage = (ImageView) this.mTitleView.findViewById(R.id.module_mainpage_title_image_left);

        return mTitleLeftImage;
    }

    /**
     * Does nothing before initTitle has found the title view.
     */
    public void setTitleVisible(boolean isShow) {
        if (mTitleView != null) {
            if (isShow) {
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
        }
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
        // Hiding before super.onPause keeps a dialog from staying up after the page leaves the
        // foreground.
        hideProgressBar();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A negative id shows nothing; getActivity() is read for the finishing test, so the fragment
     * must be attached.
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

    protected void showProgressBar(int resId, boolean mCancel) {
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
        ProgressDialogUtil.hideProgressDialog();
    }

    /*******************模块标题**********/
    public RelativeLayout mTitleLayoutContainer;

    public LinearLayout mTitleLeftLayout;
    public TextView mTitleNameView;  //标题名
    public TextView mTitleRight1Tv; //右边1显示的名字
    public TextView mTitleRight2Tv; //右边2显示的名字
}
