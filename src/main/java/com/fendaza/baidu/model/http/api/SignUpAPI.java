/*
 * Registers an account by posting the sign-up form to account/signup/credential.json through the
 * BaseAPI hooks it overrides. getAPIUrl supplies the path, prepareAPIParams fills the JSON body,
 * and doParse turns the reply into a Boolean. signUp chains requestPost and parseResponse and
 * casts the parsed value to Boolean. Besides the caller's fields, the body carries a fixed invite
 * code and a nested device object. It also carries a ref value when the app channel is known.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.common.tools.SystemUtil;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.SignUpAPIParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账号注册.
 * 
 */
@Deprecated
public class SignUpAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "account/signup/credential.json";

	public SignUpAPI(Context context) {
		super(context);
	}

	/**
	 * If parseResponse gives null, the cast passes it through, so the caller receives null rather
	 * than false.
	 */
	public Boolean signUp(SignUpAPIParams params) {
		String resultStr = requestPost(params, false);
		return (Boolean) parseResponse(resultStr);
	}
	
	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	/**
	 * <b>覆盖基类方法</b>
	 * <p>
	 * 注册的账号密码提交到服务端时,统一进行MD5一次的加密处理
	 * </p>
	 */
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject paramsObj, T params) {
		// Each optional field is written only when non-null, so absent fields are left out of the
		// body rather than sent as JSON null.
		if (paramsObj == null || params == null) {
			return paramsObj;
		}
		SignUpAPIParams realParams = (SignUpAPIParams) params;
		try {
			if (realParams.areacode!=null) {paramsObj.put("areacode", realParams.areacode);}
			if (realParams.mp!=null) {paramsObj.put("mp", realParams.mp);}
			if (realParams.nick!=null) {paramsObj.put("nick", realParams.nick);}
			if (realParams.pwd_hash!=null) {
				String encodePwd = MD5Util.getStringMD5(realParams.pwd_hash);
				paramsObj.put("pwd_hash", encodePwd);
			}
			if (realParams.user_type!=null) {paramsObj.put("user_type", realParams.user_type);}
			if (realParams.gender!=null) {paramsObj.put("gender", realParams.gender);}
			if (realParams.verify_code!=null) {paramsObj.put("verify_code", realParams.verify_code);}
			
			// 邀请码目前固定填默认的112233
			String invite_code = "112233";
			paramsObj.put("invite_code", invite_code);
			
			// A package lookup failure only drops ref; this inner catch lets the device object
			// below still be added.
			try {
				String app_channel = AppTools.getAppChannel(super.mContext);
				if (app_channel != null) {
					paramsObj.put("ref", String.valueOf(app_channel));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			JSONObject deviceObj = new JSONObject();
			deviceObj.put("device_id", SystemUtil.getDeviceId(super.mContext));
			deviceObj.put("android_id", SystemUtil.getAndroidId(super.mContext));
			paramsObj.put("device", deviceObj);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		// false is the result for every early exit and for a JSONException.
		Boolean resultDatas = false;
		
		if (json==null) { 
			return (T)resultDatas;
		}
		try {
			if (!json.has("user")) {
				return (T)resultDatas;
			}
			
			// 解析出用户模型
			UserModel resultModel = UserModelParserUtil.parse(json.getJSONObject("user"));
			if (resultModel==null) { 
				return (T)resultDatas;
			}
			// Reached only when a "user" object is present and parses to a non-null model. For
			// example, {"user":{...}} gives true and {} gives false. A "user" that is not an
			// object throws JSONException, so the result stays false.
			resultDatas = true;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (T)resultDatas;
	}

}
