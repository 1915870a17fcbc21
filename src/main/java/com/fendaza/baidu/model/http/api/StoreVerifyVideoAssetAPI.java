/*
 * Asks store/video-verify-asset.json for a user's video verification state, sending only uid.
 * getAsset returns nothing and doParse always gives null, so no data reaches the caller.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.VerifyVideoAssetMethodParams;

import org.json.JSONObject;

/**
 * 获取TA的视频认证状态.
 * 
 */
public class StoreVerifyVideoAssetAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "store/video-verify-asset.json";

	public StoreVerifyVideoAssetAPI(Context context) {
		super(context);
	}
	
	public void getAsset(VerifyVideoAssetMethodParams params) {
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
		// A null uid leaves the key out of the body rather than sending JSON null.
		VerifyVideoAssetMethodParams realParams = (VerifyVideoAssetMethodParams) params;
		try {
			if (realParams.uid != null) {paramsObj.put("uid", realParams.uid);}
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
