/*
 * Submits a gift by name and brand to gifts/submit.json. submitGift posts the params and passes
 * the reply to parseResponse, ignoring its value. doParse returns null, so no result reaches the
 * caller.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.GiftSubmitMethodParams;

import org.json.JSONObject;

/**
 * 送礼提交
 *
 */
public class GiftSubmitAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "gifts/submit.json";

    public GiftSubmitAPI(Context context) {
        super(context);
    }

    public void submitGift(GiftSubmitMethodParams params) {
        String result = super.requestPost(params, true);

        super.parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        if(rootJSON==null || requestParams==null){
            return rootJSON;
        }

        GiftSubmitMethodParams p = (GiftSubmitMethodParams)requestParams;

        try {
            // name and brand are each left out when null. A params object with both fields null
            // still posts a body with no gift fields.
            if(p.name!=null) {
                rootJSON.put("name", p.name);
            }
            if(p.brand!=null) {
                rootJSON.put("brand", p.brand);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON) {
        // Returns null without reading any response field.
        return null;
    }
}
