/*
 * Fetches share data by posting an action type, a list of social targets and core data to
 * sns/action.json. The whole reply then goes to ShareDataModelParserUtil. get chains requestPost
 * and parseResponse and casts the result to ShareDataModel; prepareAPIParams builds the body and
 * doParse does the parsing.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.ShareDataModelParserUtil;
import com.fendaza.baidu.pojo.ShareDataModel;
import com.fendaza.baidu.pojo.dto.SnsActionMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享数据获取API.
 *
 */
public class SnsActionAPI extends BaseAPI {
	
	private final String APP_API_METHOD_URL = "sns/action.json";

	public SnsActionAPI(Context context) {
		super(context);
	}
	
	public ShareDataModel get(SnsActionMethodParams params) {
		String resultStr = requestPost(params, true);
		return (ShareDataModel) parseResponse(resultStr);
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
		
		SnsActionMethodParams realParams = (SnsActionMethodParams) params;
		
		try {
			if (realParams.action_type != null) {paramsObj.put("action_type", realParams.action_type);}
			
			// The socials array is copied element by element into a JSONArray so the body holds a
			// JSON list; an empty array gives [].
			if (realParams.socials != null) {
				JSONArray socialsArray = new JSONArray();
				for (int i = 0; i < realParams.socials.length; i++) {
					socialsArray.put(realParams.socials[i]);
				}
				paramsObj.put("socials", socialsArray);
			}
			// core_data goes through the JSONObject constructor and is nested as an object. If
			// that throws, action_type and socials stay in the body and core_data is left out.
			if (realParams.core_data != null) {
				JSONObject sharedDataJsonObj = new JSONObject(realParams.core_data);
				paramsObj.put("core_data", sharedDataJsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		ShareDataModel result = null;
		
		if (json==null) { 
			return (T)result;
		}
		
		// This placeholder is replaced by the parser's return value, so the result is exactly what
		// the parser gives, or null on any exception.
		result = new ShareDataModel();
		try {
			
			result = ShareDataModelParserUtil.parse(json);
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return (T)result;
	}

}
