/*
 * Buys a store asset through store/asset/purchase.json. buy posts the asset id and ignores any
 * parsed result, and doParse always returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.AssetPurchaseAPI.java
 * @Description: 购买资源
 *                交互API：store/asset/purchase.json
 */
public class AssetPurchaseAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "store/asset/purchase.json";

    public AssetPurchaseAPI(Context context) {
        super(context);
    }

    public void buy(AssetPurchaseMethodParams params){
        String jsonResult = requestPost(params,true);
        parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        // Unlike the sibling classes, this hook returns null when params or entity is null,
        // instead of passing params through unchanged.
        if (params != null && entity != null){
            AssetPurchaseMethodParams methodParams = (AssetPurchaseMethodParams) entity;
            try{

                // A null asset_id is omitted, so the request then names no asset.
                if (methodParams.asset_id != null)
                    params.put("asset_id",methodParams.asset_id);

            }catch (Exception e){
                e.printStackTrace();
            }
        }else
            return null;
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        return null;
    }
}
