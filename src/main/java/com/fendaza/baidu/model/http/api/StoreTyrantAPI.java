/*
 * Buys or renews a membership card by posting the card type to store/tyrant.json. It reads back
 * how many coins the purchase used and how many remain. buy casts the parsed value to
 * StoreTyrantResultModel.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreTyrantResultModel;
import com.fendaza.baidu.pojo.dto.StoreTyrantMethodParams;

import org.json.JSONObject;

/**
 * 会员卡购买/续费.
 *
 */
public class StoreTyrantAPI extends BaseAPI {
	
	private final String APP_API_METHOD_URL = "store/tyrant.json";

	public StoreTyrantAPI(Context context) {
		super(context);
	}
	
	public StoreTyrantResultModel buy(StoreTyrantMethodParams params) {
		String resultStr = requestPost(params, true);
		return (StoreTyrantResultModel) parseResponse(resultStr);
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
		StoreTyrantMethodParams realParams = (StoreTyrantMethodParams) params;
		try {
			if (realParams.p_card_type != null) {
				paramsObj.put("p_card_type", realParams.p_card_type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		StoreTyrantResultModel result = null;
		
		if (json==null) { 
			return (T)result;
		}
		// A reply without either coin key still returns a model, with both counts at their
		// defaults; only a null reply gives null.
		result = new StoreTyrantResultModel();
		try {
			
			if (json.has("use_coins")) {
				result.use_coins = json.getInt("use_coins");
			}
			if (json.has("left_coins")) {
				result.left_coins = json.getInt("left_coins");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		return (T)result;
	}

}
