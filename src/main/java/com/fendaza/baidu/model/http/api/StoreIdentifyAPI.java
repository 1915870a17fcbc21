/*
 * Buys the identity certification by posting a type to store/identify.json, then reads back a
 * reference id and an updated user. buy casts the parsed value to StoreIdentifyResultModel.
 * prepareAPIParams adds only type, and doParse fills the model field by field.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.StoreIdentifyResultModel;
import com.fendaza.baidu.pojo.dto.StoreIdentifyMethodParams;

import org.json.JSONObject;

/**
 * 购买服务/购买证件成为匠人.
 * 
 *
 */
public class StoreIdentifyAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "store/identify.json";

	public StoreIdentifyAPI(Context context) {
		super(context);
	}
	
	public StoreIdentifyResultModel buy(StoreIdentifyMethodParams params) {
		String resultStr = requestPost(params, true);
		return (StoreIdentifyResultModel) parseResponse(resultStr);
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
		StoreIdentifyMethodParams realParams = (StoreIdentifyMethodParams) params;
		try {
			if (realParams.type != null) {paramsObj.put("type", realParams.type);}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		StoreIdentifyResultModel resultModel = null;
		
		if (json==null) { 
			return (T)resultModel;
		}
		// Keys absent from the reply leave their fields at the model's defaults, so an empty
		// object yields an unset model rather than null.
		resultModel = new StoreIdentifyResultModel();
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
		
		return (T)resultModel;
	}

}
