/*
 * Checks the trimmed phone number against the rule for the region code set with setAreaType. Hong
 * Kong and Macau use eight digits, Taiwan uses nine or ten, and every other code uses the mainland
 * pattern.
 */
package com.fendaza.baidu.view.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fendaza.baidu.common.helper.ClickPhoneNumHelper;

/**
 * 手机号输入框, 按区域类型检验号码: 0 大陆(+86), 1 香港(+852), 2 澳门(+853), 3 台湾(+886)
 */
public class AccountEditText extends EditText {

	private int areaType = 0;

	public AccountEditText(Context context) {
		super(context);
	}

	public AccountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	/** 检验输入的手机号是否符合当前区域的规则 */
	public boolean check() {
		// Only leading and trailing spaces are removed, so "1234 5678" fails the eight-digit rule
		// because of the space inside it.
		String phone = getText() == null ? "" : getText().toString().trim();
		switch (areaType) {
		case 1: // 香港
		case 2: // 澳门
			return phone.matches("\\d{8}");
		case 3: // 台湾
			return phone.matches("\\d{9,10}");
		// Any area code other than 1, 2 or 3, including an unknown one, falls back to the mainland
		// pattern.
		default: // 大陆
			return ClickPhoneNumHelper.PHONE_NUM_PATTERN.matcher(phone).matches();
		}
	}
}
