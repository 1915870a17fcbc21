/*
 * Buys the VIP service by posting an empty BaseParams to store/vip.json, then reads back the coins
 * used and left. Parsing matches StoreTyrantAPI field for field.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreVipResultModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 购买VIP服务.
 *
 */
public class StoreVIPAPI extends BaseAPI {
	
	private final String APP_API_METHOD_URL = "store/vip.json";

	public StoreVIPAPI(Context context) {
		super(context);
	}
	
	public StoreVipResultModel buy() {
		String resultStr = requestPost(new BaseParams(), true);
		return (StoreVipResultModel) parseResponse(resultStr);
	}
	
	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	/**
	 * No fields are added and there is no null check; paramsObj is returned untouched.
	 */
	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject paramsObj, T params) {
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		StoreVipResultModel result = null;
		
		if (json==null) { 
			return (T)result;
		}
		result = new StoreVipResultModel();
		try {
			
			if (json.has("use_coins")) {
				result.use_coins = json.getInt("use_coins");
			}
			if (json.has("left_coins")) {
				result.left_coins = json.getInt("left_coins");
			}
		} catch (Exception e) {
			// A non-numeric coin value discards the partly filled result and returns null.
			e.printStackTrace();
			result = null;
		}
		
		return (T)result;
	}

}
