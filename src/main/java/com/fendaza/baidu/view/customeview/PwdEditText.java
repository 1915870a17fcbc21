package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框: 不能为空, 不能含空白字符 (长度由调用方另外检验)
 */
public class PwdEditText extends EditText {

	public PwdEditText(Context context) {
		super(context);
	}

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean check() {
		String pwd = getText() == null ? "" : getText().toString().trim();
		return pwd.length() > 0 && !pwd.matches(".*\\s.*");
	}
}
