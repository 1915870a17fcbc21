/*
 * Tells the server the account is logging out through account/logout.json. logout posts an empty
 * BaseParams and never calls parseResponse, so the response is not read. prepareAPIParams adds
 * nothing and doParse returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * 登出
 *
 */
public class LogoutAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "account/logout.json";

    public LogoutAPI(Context activity) {
        super(activity);
    }

    public void logout() {
        BaseParams params = new BaseParams();
        super.requestPost(params, true);
        //默认可以登出，无论是否请求成功
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON) {
        return null;
    }
}
