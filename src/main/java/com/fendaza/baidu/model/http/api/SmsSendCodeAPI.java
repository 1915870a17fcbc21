/*
 * Requests an SMS verification code for a phone number by posting to sms/send-code.json.
 * prepareAPIParams copies the non-null areacode, mp and existence-check flags into the body. send
 * discards the parsed result and doParse always yields null, so a call returns nothing to its
 * caller.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SmsSendCodeParams;

import org.json.JSONObject;

/**
 * 发送验证码API.<br>
 * 调用: 发送验证码/验证码存在检测.
 *
 */
public class SmsSendCodeAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "sms/send-code.json";

	public SmsSendCodeAPI(Context context) {
		super(context);
	}

	public void send(SmsSendCodeParams params) {
		String resultStr = requestPost(params, true);
		parseResponse(resultStr);
	}
	
	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject paramsObj, T params) {
		if (paramsObj == null || params == null) {
			return paramsObj;
		}
		SmsSendCodeParams realParams = (SmsSendCodeParams) params;
		try {
			if (realParams.areacode!=null) {paramsObj.put("areacode", realParams.areacode);}
			if (realParams.mp!=null) {paramsObj.put("mp", realParams.mp);}
			if (realParams.check_exist!=null) {paramsObj.put("check_exist", realParams.check_exist);}
			// check_not_exist is sent as its string form, while check_exist is put as-is.
			if (realParams.check_not_exist!=null) {paramsObj.put("check_not_exist", realParams.check_not_exist.toString());}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		return (T)null;
	}


}
