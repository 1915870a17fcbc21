/*
 * Shared base for screens with the common title bar, adding progress-dialog helpers and foreground
 * tracking. Subclasses supply the title view id and name resource through the abstract getters and
 * set up their own left and right buttons. initTitle must be called after setContentView: it looks
 * up the title's child views, then calls initTitleName, initTitleLeftButton and
 * initTitleRightButton in that order. setTitleButton chooses, for each side, between a text button
 * and an image view. onCreate creates the Handler whose pending work onDestroy clears, and onPause
 * hides any progress dialog and sets isShow to false.
 */
package com.fendaza.baidu.controller.activity.sup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.preference.UserSetPreferences;

/**
 * 普通基础类 
 * 例如：<在当前页面的处理显示>等 
 * 
 */
public abstract class BaseActivity extends ParentActivity {

	/** 当前 +Title 的 View **/
	private View mTitleView = null;

	/**
	 * Set to the activity itself in onCreate; setTitleButton uses it to convert dp sizes to
	 * pixels.
	 */
	public Context mContext = null;

	AlertDialog isCompleteAlertDialog;

	public RelativeLayout mTitleLayoutContainer;
	public TextView mTitleNameView;
	public Button mTitleRightButton, mTitleLeftButton;
	public ImageView mTitleLeftImage, mTitleRightImage;
	protected UserSetPreferences mUserSetPreferences = null;

	public static final String STR_BUNDLE_URL = "Url";

	/**
	 * Created in onCreate; onDestroy removes all its callbacks and messages so none of them run
	 * after the activity is gone.
	 */
	protected Handler mHandler = null;
	public FrameLayout mTitleRightBtnLayout;

	/** 记录是在前台 **/
	protected boolean isShow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mContext = this;
		mUserSetPreferences = UserSetPreferences.getInstance(this);
	}

	/**
	 * 获取Title本身ID
	 */
	protected abstract int getTitleViewResId();

	/**
	 * 获取Title中Name的文字资源ID
	 */
	protected abstract int getTitleNameResId();

	/**
	 * 初始化左侧的Button
	 * 
	 */
	protected abstract void initTitleLeftButton();

	/**
	 * 初始化右侧的Button
	 */
	protected abstract void initTitleRightButton();

	/**
	 * 通用标题栏
	 * 
	 * @param colorResId
	 *            标题背景颜色资源ID; 不需要设置颜色则传递-1;
	 */
	public void initTitle(int colorResId) {

		// A non-positive id means the screen has no title bar; every title field then stays null
		// and the title setters below do nothing.
		int titleResId = getTitleViewResId();
		if (titleResId > 0) {

			mTitleView = this.findViewById(titleResId);
			if (mTitleView != null) {

				// Colour ids of zero or below, such as -1, keep the background from the layout.
				if (colorResId > 0) {
					mTitleView.setBackgroundColor(getResources().getColor(
							colorResId));
				}

				mTitleLayoutContainer = (RelativeLayout) mTitleView
						.findViewById(R.id.module_activity_title_relativeLayout);
				mTitleNameView = (TextView) mTitleView
						.findViewById(R.id.module_activity_title_textView);

				mTitleRightButton = (Button) mTitleView
						.findViewById(R.id.module_activity_title_button_right);

				mTitleLeftButton = (Button) mTitleView
						.findViewById(R.id.module_activity_title_button_left);

				mTitleRightImage = (ImageView) mTitleView
						.findViewById(R.id.module_activity_title_image_right);

				mTitleLeftImage = (ImageView) mTitleView
						.findViewById(R.id.module_activity_title_image_left);
				mTitleRightBtnLayout = (FrameLayout) mTitleView
						.findViewById(R.id.module_activity_title_button_right_layout);
				// The child views must be assigned before these hooks run, because the button
				// hooks call setTitleButton, which reads those fields.
				this.initTitleName();
				this.initTitleLeftButton();
				this.initTitleRightButton();
				this.initTitleContainer();
			}

		}
	}

	/**
	 * 初始化标题栏的名称
	 */
	protected void initTitleName() {
		if (mTitleView != null && mTitleNameView != null) {
			int titleNameResId = this.getTitleNameResId();
			if (titleNameResId > 0) {
				this.mTitleNameView.setText(titleNameResId);
			}
		}
	}

	/**
	 * 初始化标题的容器
	 * 
	 */
	private void initTitleContainer() {
		if (mTitleView == null) {
			return;
		}

	}

	/**
	 * 设置左侧Button默认的返回逻辑 如果不需要默认的返回逻辑,可以重写该方法
	 */
	protected void setTitleDefaultLeftButton() {
		// Shows the back image on the left; clicking it returns RESULT_CANCELED to the caller and
		// closes the screen.
		this.setTitleButton(true, true, R.drawable.back_btn, -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}

	/**
	 * 设置Button
	 * 
	 * @param isleft
	 *            是否为左侧的Button(true:左侧|false:右侧)
	 * @param visible
	 *            显示隐藏
	 * @param imgResId
	 *            如果使用的是图片则传递图片资源的ID;如果没有图片资源传递 -1
	 * @param textResId
	 *            如果使用的是文字则传递文字的ID；如果没有文字资源则传递 -1
	 * @param listener
	 *            监听
	 */
	protected void setTitleButton(boolean isleft, boolean visible,
			int imgResId, int textResId, View.OnClickListener listener) {
		if (mTitleView != null) {
			View btn = this.getTitleButton(isleft);

			// Image-only case: an image id above zero with no text id hides the text button and
			// switches btn to the image view. In every other case the image view is hidden and the
			// text button is used.
			if (imgResId > 0 && textResId <= 0) {
				btn.setVisibility(View.GONE);
				btn = this.getTitleImage(isleft);
			}else{
				getTitleImage(isleft).setVisibility(View.GONE);
			}
			if (btn != null) {

				// The view is hidden when visible is false or when neither resource id is given;
				// for example, setTitleButton(false, false, -1, -1, null) leaves both right-side
				// views GONE.
				if (!visible || (imgResId <= 0 && textResId <= 0)) {
					btn.setVisibility(View.GONE);
				} else {
					btn.setVisibility(View.VISIBLE);
					if (imgResId > 0 && textResId <= 0) {
						((ImageView) btn).setImageResource(imgResId);
					}
					if (textResId > 0 && imgResId <= 0) {
						// The spoil string id gets no text: instead the button becomes a 23 by 23
						// dp square with the invite selector background. Its layout params are
						// cast to FrameLayout.LayoutParams, so its parent must be a FrameLayout.
						if (textResId==R.string.spoil) {
							FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)btn.getLayoutParams();
							params.height=AppTools.dip2px(mContext, 23);
							params.width=AppTools.dip2px(mContext, 23);
							btn.setLayoutParams(params);
							btn.setBackgroundResource(R.drawable.detail_invite_selector);
						}else {
							((Button) btn).setText(textResId);
						}
					}
					// The left listener is set on the view itself, while the right one is set on
					// the surrounding right-button FrameLayout. A null listener leaves any earlier
					// listener in place.
					if (listener != null) {
						if (isleft) {
							btn.setOnClickListener(listener);
						} else {
							mTitleRightBtnLayout.setOnClickListener(listener);
						}
						
					}
				}
			}
		}
	}

	/**
	 * Returns null until initTitle has found the title view.
	 */
	private View getTitleButton(boolean isleft) {
		return mTitleView == null ? null : (isleft ? mTitleLeftButton
				: mTitleRightButton);
	}

	private ImageView getTitleImage(boolean isleft) {
		return mTitleView == null ? null : (isleft ? mTitleLeftImage
				: mTitleRightImage);
	}

	/**
	 * 设置标题的显示隐藏
	 * 
	 * @param isShow
	 *            显示隐藏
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

	/**
	 * 关闭页面
	 */
	protected void closeActivty() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The flag is set before super.onResume, and the finally block makes sure super still runs
		// if anything here throws.
		try {
			BaseActivity.this.isShow = true;
		} finally {
			super.onResume();
		}
	}

	@Override
	protected void onPause() {
		try {
			// Dismisses any progress dialog still showing when the screen leaves the foreground.
			this.hideProgressBar();
			BaseActivity.this.isShow = false;
		} finally {
			super.onPause();
		}
	}

	/**
	 * 显示ProgressDialog
	 * 
	 * @param msgResId
	 *            显示的文字资源ID， 如果是 -1 或 不存在则不显示
	 */
	protected void showProgressBar(int msgResId) {
		// Negative ids such as -1 show nothing, but zero still passes. The isFinishing check stops
		// a dialog from being shown for an activity that is closing.
		if (msgResId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = msgResId;
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(BaseActivity.this, params);
			}
		}
	}

	/**
	 * 显示ProgressDialog
	 * 
	 * @param msgResId
	 *            显示的文字资源ID， 如果是 -1 或 不存在则不显示
	 * @param cancleable
	 *            是否可取消
	 */
	protected void showProgressBar(int msgResId, boolean cancleable) {
		if (msgResId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			// Whether the dialog can be cancelled is passed to ProgressDialogUtil together with
			// the message.
			params.mCancleable = cancleable;
			params.mMessageResId = msgResId;
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(BaseActivity.this, params);
			}
		}
	}

	/**
	 * 隐藏ProgressDialog
	 */
	protected void hideProgressBar() {
		// Delegates to ProgressDialogUtil's static hide, which takes no activity argument.
		ProgressDialogUtil.hideProgressDialog();
	}

}
