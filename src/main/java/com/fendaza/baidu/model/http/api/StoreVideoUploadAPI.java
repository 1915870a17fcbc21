/*
 * Uploads video verification by posting two file keys and a file name to store/video/upload.json.
 * upload ignores the parsed result, and doParse always returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreVideoUploadMethodParams;

import org.json.JSONObject;

/**
 * 视频认证上传API.
 * 
 *
 */
public class StoreVideoUploadAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "store/video/upload.json";

	public StoreVideoUploadAPI(Context context) {
		super(context);
	}
	
	public void upload(StoreVideoUploadMethodParams models) {
		String resultStr = requestPost(models, true);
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
		// fk_fname, fk_fvideo and fname are each sent only when non-null; with all three null, the
		// body carries none of them.
		StoreVideoUploadMethodParams realParams = (StoreVideoUploadMethodParams) params;
		try {
			if (realParams.fk_fname != null) {paramsObj.put("fk_fname", realParams.fk_fname);}
			if (realParams.fk_fvideo != null) {paramsObj.put("fk_fvideo", realParams.fk_fvideo);}
			if (realParams.fname != null) {paramsObj.put("fname", realParams.fname);}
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
