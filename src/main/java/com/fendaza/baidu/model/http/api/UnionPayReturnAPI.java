/*
 * Posts an order number to pay/union/return.json. send calls requestPost only and never
 * parseResponse, so the reply string is dropped unread and doParse is not reached from this class.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.UnionPayReturnMethodParams;

import org.json.JSONObject;

/**
 * 银联支付回调API.
 *
 */
public class UnionPayReturnAPI extends BaseAPI {
	
	private final String APP_API_METHOD_URL = "pay/union/return.json";

	public UnionPayReturnAPI(Context context) {
		super(context);
	}
	
	public void send(UnionPayReturnMethodParams params) {
		requestPost(params, true);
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
		
		UnionPayReturnMethodParams realParams = (UnionPayReturnMethodParams) params;
		
		try {
			// The caller's order number field is sent under the key order_no.
			if (realParams.fendaza_order_no != null) {paramsObj.put("order_no", realParams.fendaza_order_no);}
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
