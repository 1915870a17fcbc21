/*
 * Fetches a tip message from the app/tip.json endpoint and returns it as an AppTipModel. load
 * posts the given TipMethodParams through the base class and casts the result of parseResponse to
 * AppTipModel. prepareAPIParams is the hook that copies each non-null field of the params into the
 * request JSON. doParse is the hook that builds the model from the response object.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.AppTipModel;
import com.fendaza.baidu.pojo.dto.TipMethodParams;
import com.fendaza.baidu.pojo.enums.utils.ETextNotifyTypeUtil;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.APPTipAPI.java
 * @Description: 获取提示信息
 *                交互API：app/tip.json
 */
public class APPTipAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/tip.json";

    public APPTipAPI(Context context) {
        super(context);
    }

    /**
     * The second requestPost argument is true here. A null parse result comes back as null, but
     * any other type would make the cast throw ClassCastException.
     */
    public AppTipModel load(TipMethodParams params){
        String jsonResult = requestPost(params,true);
        return (AppTipModel) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity){
        if (params != null && entity != null){
            TipMethodParams methodParams = (TipMethodParams) entity;
            try{
                if (methodParams.type != null){
                    // The enum type is sent as its integer code through ETextNotifyTypeUtil, not
                    // as its name.
                    params.put("type",ETextNotifyTypeUtil.toInt(methodParams.type));
                }
                if (methodParams.price != null){
                    params.put("price",methodParams.price);
                }
                if (methodParams.use_html != null){
                    params.put("use_html",methodParams.use_html);
                }
                if (methodParams.ref_id != null){
                    params.put("ref_id",methodParams.ref_id);
                }
            }catch (Exception e){
                // If a put throws, the later fields are skipped, and the partly filled params
                // object is still returned below.
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj){
        if (jObj != null){
            try{
                // Each field is set only when its key is present, so absent keys leave the model's
                // defaults. A present key with a non-numeric value makes getInt throw, and the
                // whole parse then returns null.
                AppTipModel tipModel = new AppTipModel();
                if (jObj.has("tip")){
                    tipModel.tip = jObj.getString("tip");
                }
                if (jObj.has("use_coins")){
                    tipModel.use_coins = jObj.getInt("use_coins");
                }
                if (jObj.has("refund_coins")){
                    tipModel.refund_coins = jObj.getInt("refund_coins");
                }
                if (jObj.has("fee_coins")){
                    tipModel.fee_coins = jObj.getInt("fee_coins");
                }
                if (jObj.has("user_coins_1")){
                    tipModel.user_coins_1 = jObj.getInt("user_coins_1");
                }

                return (T) tipModel;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
