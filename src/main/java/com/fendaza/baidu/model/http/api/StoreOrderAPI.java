/*
 * Creates a payment order for a store feature by posting the feature id, quantity and payment
 * gateway to store/order.json. It reads back the order number, total fee, names, order info string
 * and pay URL. buy casts the parsed value to StoreOrderModel. prepareAPIParams builds the body,
 * and doParse copies each present key into the model.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreOrderModel;
import com.fendaza.baidu.pojo.dto.StoreOrderMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EPayGatewayUtil;

import org.json.JSONObject;

/**
 * 支付订单获取.
 * 
 */
public class StoreOrderAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "store/order.json";

	public StoreOrderAPI(Context context) {
		super(context);
	}

	public StoreOrderModel buy(StoreOrderMethodParams params) {
		String resultStr = requestPost(params, true);
		return (StoreOrderModel) parseResponse(resultStr);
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
		StoreOrderMethodParams realParams = (StoreOrderMethodParams) params;
		try {
			if (realParams.feature_id != null) {paramsObj.put("feature_id", realParams.feature_id);}
			if (realParams.num != null) {paramsObj.put("num", realParams.num);}
			// action_type is converted by EPayGatewayUtil.toInt, so the body carries an integer
			// code rather than the field itself.
			if (realParams.action_type != null) {paramsObj.put("action_type", EPayGatewayUtil.toInt(realParams.action_type));}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		StoreOrderModel resultModel = null;
		
		if (json==null) { 
			return (T)resultModel;
		}
		
		try {
			// Keys missing from the reply leave their fields unset. Any parse failure, such as a
			// total_fee that is not a number, replaces the whole model with null in the catch.
			resultModel = new StoreOrderModel();
			// 解析出服务的ID
			if (json.has("feature_id")) {
				resultModel.feature_id = json.getString("feature_id");
			}
			// 解析出此单的订单号
			if (json.has("order_no")) {
				resultModel.order_no = json.getString("order_no");
			}
			// 解析出交易总额
			if (json.has("total_fee")) {
				// total_fee is read as a double, so a reply value of 12 or 12.0 both give 12.0.
				resultModel.total_fee = json.getDouble("total_fee");
			}
			// 解析出商品名称
			if (json.has("order_name_cn")) {
				resultModel.order_name_cn = json.getString("order_name_cn");
			}
			// 解析出英文版本的商品名称
			if (json.has("order_name_en")) {
				resultModel.order_name_en = json.getString("order_name_en");
			}
			// 解析出订单的详细信息
			if (json.has("order_info_str")) {
				resultModel.order_info_str = json.getString("order_info_str");
			}
			// 解析出支付地址
			if (json.has("pay_url")) {
				resultModel.pay_url = json.getString("pay_url");
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultModel = null;
		}
		
		return (T)resultModel;
	}

}
