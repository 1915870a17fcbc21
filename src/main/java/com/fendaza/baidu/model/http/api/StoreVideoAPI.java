/*
 * Buys video verification by posting an empty BaseParams to store/video.json. It reads back a
 * reference id and the updated user into a StoreVideoResultModel, parsing the same way
 * StoreIdentifyAPI does.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.StoreVideoResultModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 购买视频认证.
 * 
 */
public class StoreVideoAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "store/video.json";

	public StoreVideoAPI(Context context) {
		super(context);
	}

	public StoreVideoResultModel buy() {
		String resultStr = requestPost(new BaseParams(), true);
		return (StoreVideoResultModel) parseResponse(resultStr);
	}
	
	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject paramsObj, T params) {
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {

		StoreVideoResultModel resultModel = null;

		if (json == null) {
			return (T) resultModel;
		}
		// A reply with neither key still gives a model with default fields; only a null reply
		// returns null.
		resultModel = new StoreVideoResultModel();

		try {
			if (json.has("ref_id")) {
				resultModel.ref_id = json.getInt("ref_id");
			}
			if (json.has("user")) {
				resultModel.user = UserModelParserUtil.parse(json.getJSONObject("user"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultModel = null;
		}

		return (T) resultModel;
	}

}
