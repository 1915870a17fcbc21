/*
 * Refreshes the access token through the account token endpoint: getToken passes the params to
 * BaseAPI's requestPost with the login flag false and casts what parseResponse yields.
 * prepareAPIParams fills the request JSON with grant_type and refresh_token, and doParse turns the
 * reply into a TokenModel.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.TokenParserUtil;
import com.fendaza.baidu.pojo.TokenModel;
import com.fendaza.baidu.pojo.dto.GetTokenMethodParams;

import org.json.JSONObject;

/**
 * 用 refresh_token 刷新 token. The reply holds the new token under "token".
 */
public class RefreshAccessTokenAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/token.json";

    public RefreshAccessTokenAPI(Context context) {
        super(context);
    }

    public TokenModel getToken(GetTokenMethodParams params) {
        return (TokenModel) parseResponse(requestPost(params, false));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        // With no root or no params the root comes back unchanged, so the request goes out without
        // the token fields.
        if (rootParams == null || methodParams == null) {
            return rootParams;
        }
        GetTokenMethodParams p = (GetTokenMethodParams) methodParams;
        try {
            // Null fields are left out of the JSON rather than sent as null.
            if (p.grant_type != null) {
                rootParams.put("grant_type", p.grant_type);
            }
            if (p.refresh_token != null) {
                rootParams.put("refresh_token", p.refresh_token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootParams;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jo) {
        try {
            // A reply without "token" and a parse error both give null, so callers cannot tell the
            // two apart.
            if (jo != null && jo.has("token")) {
                return (T) TokenParserUtil.parser(jo.getJSONObject("token"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
