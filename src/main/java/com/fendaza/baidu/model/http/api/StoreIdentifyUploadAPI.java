/*
 * Submits certification details (file key, type, remark and club name) to
 * store/identify/upload.json. prepareAPIParams writes each non-null field, and upload ignores the
 * parsed result.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreIdentifyUploadMethodParams;

import org.json.JSONObject;

/**
 * 提交认证信息API.
 * 
 *
 */
public class StoreIdentifyUploadAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "store/identify/upload.json";

	public StoreIdentifyUploadAPI(Context context) {
		super(context);
	}

	public void upload(StoreIdentifyUploadMethodParams params) {
		String resultStr = requestPost(params, true);
		parseResponse(resultStr);
	}
	
	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject paramsObj, T params) {
		// A null params leaves the body as passed in, with no certification fields added.
		if (paramsObj == null || params == null) {
			return paramsObj;
		}
		StoreIdentifyUploadMethodParams realParams = (StoreIdentifyUploadMethodParams) params;
		try {
			if (realParams.fk_fname != null) {paramsObj.put("fk_fname", realParams.fk_fname);}
			if (realParams.type != null) {paramsObj.put("type", realParams.type);}
			if (realParams.remark != null) {paramsObj.put("remark", realParams.remark);}
			if (realParams.club_name != null) {paramsObj.put("club_name", realParams.club_name);}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		// The reply object is returned unparsed, unlike the other upload calls here, though upload
		// drops it.
		return (T)json;
	}

}
