/*
 * Dialog without a title bar whose content is built in code by Builder. It shows an optional
 * centred title, an optional message and a row of up to two equal-width buttons, negative on the
 * left and positive on the right.
 */
package com.fendaza.baidu.view.customeview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、消息和左右两个按钮的简单对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Must come before any setContentView. It is here because create only sets the content
		// after this constructor has run.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Titles come only from string resources, and the string is looked up right away with the
		 * builder's context.
		 */
		public Builder setTitle(int titleResId) {
			this.title = context.getString(titleResId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the current builder values. Parts left null are not
		 * added.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad);
			if (title != null) {
				TextView titleTv = new TextView(context);
				titleTv.setText(title);
				titleTv.setTextSize(18);
				titleTv.setGravity(Gravity.CENTER);
				layout.addView(titleTv);
			}
			if (message != null) {
				TextView messageTv = new TextView(context);
				messageTv.setText(message);
				messageTv.setPadding(0, pad, 0, pad);
				layout.addView(messageTv);
			}
			LinearLayout buttons = new LinearLayout(context);
			// Adding negative before positive puts the negative button on the left.
			addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		/** 没有监听的按钮点击后直接关闭对话框 */
		private void addButton(LinearLayout parent, final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button without text is not created, so a dialog can have zero, one or two buttons.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given the dialog is not dismissed automatically, so the
					// listener has to dismiss it itself.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// A width of 0 with weight 1 splits the row equally between the buttons present.
			parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
