package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 非空输入框 (如验证码)
 */
public class NotNullEditText extends EditText {

	public NotNullEditText(Context context) {
		super(context);
	}

	public NotNullEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean check() {
		return getText() != null && getText().toString().trim().length() > 0;
	}
}
