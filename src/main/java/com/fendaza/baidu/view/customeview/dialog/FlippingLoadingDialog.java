package com.fendaza.baidu.view.customeview.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 全局加载对话框: 一个翻转的方块加一行提示文字
 */
public class FlippingLoadingDialog extends Dialog {

	private final String message;
	private View flipView;
	private ObjectAnimator flipAnim;

	public FlippingLoadingDialog(Context context, String message, int themeResId) {
		super(context, themeResId);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = getContext().getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * density);
		layout.setPadding(pad, pad, pad, pad);

		flipView = new View(getContext());
		flipView.setBackgroundColor(0xFFFF6A80);
		int size = (int) (36 * density);
		layout.addView(flipView, new LinearLayout.LayoutParams(size, size));

		TextView messageTv = new TextView(getContext());
		messageTv.setText(message);
		messageTv.setTextColor(Color.WHITE);
		messageTv.setPadding(0, pad / 2, 0, 0);
		layout.addView(messageTv);
		layout.setBackgroundColor(0xCC333333);

		LinearLayout root = new LinearLayout(getContext());
		root.setGravity(Gravity.CENTER);
		root.addView(layout);
		setContentView(root);
	}

	@Override
	protected void onStart() {
		super.onStart();
		flipAnim = ObjectAnimator.ofFloat(flipView, "rotationY", 0f, 180f);
		flipAnim.setDuration(600);
		flipAnim.setRepeatCount(ValueAnimator.INFINITE);
		flipAnim.start();
	}

	@Override
	protected void onStop() {
		if (flipAnim != null) {
			flipAnim.cancel();
			flipAnim = null;
		}
		super.onStop();
	}
}
