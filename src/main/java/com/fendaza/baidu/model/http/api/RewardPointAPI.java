/*
 * Makes a bare POST with the login flag true: reward sends an empty BaseParams, prepareAPIParams
 * adds nothing to the root JSON, and doParse ignores the reply, so reward returns nothing.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 每日登录奖励积分. Only the error info matters.
 */
public class RewardPointAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/point/reward.json";

    public RewardPointAPI(Context context) {
        super(context);
    }

    public void reward() {
        parseResponse(requestPost(new BaseParams(), true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        return rootParams;
    }

    @Override
    protected <T> T doParse(JSONObject jo) {
        return null;
    }
}
