/*
 * Signs a user in on the same token endpoint as RefreshAccessTokenAPI: signIn posts
 * SignInMethodParams with the login flag false, prepareAPIParams copies each non-null credential
 * field into the root JSON, and doParse gathers the parsed user and token into a raw Map.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.TokenParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.dto.SignInMethodParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录: the token endpoint with a sign-in grant_type. The password goes out as its MD5, as every other
 * password the app sends.
 * Returns a map holding only the keys found in
 * the response: "user" and "token".
 */
public class SignInAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/token.json";

    public SignInAPI(Context context) {
        super(context);
    }

    public Map signIn(SignInMethodParams params) {
        // The raw Map cast leaves callers to cast each value themselves, a user model under "user"
        // and a token under "token".
        return (Map) parseResponse(requestPost(params, false));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            return rootParams;
        }
        SignInMethodParams p = (SignInMethodParams) methodParams;
        try {
            // Null fields are omitted, so params with only social_type, social_id and social_token
            // set send no password key at all.
            if (p.grant_type != null) {rootParams.put("grant_type", p.grant_type);}
            if (p.areacode != null) {rootParams.put("areacode", p.areacode);}
            if (p.mp != null) {rootParams.put("mp", p.mp);}
            // The params object keeps the plain value; only the copy written into the JSON is
            // hashed.
            if (p.password != null) {rootParams.put("password", MD5Util.getStringMD5(p.password));}
            if (p.umid != null) {rootParams.put("umid", p.umid);}
            if (p.usid != null) {rootParams.put("usid", p.usid);}
            if (p.access_token != null) {rootParams.put("access_token", p.access_token);}
            if (p.social_type != null) {rootParams.put("social_type", p.social_type);}
            if (p.social_id != null) {rootParams.put("social_id", p.social_id);}
            if (p.social_token != null) {rootParams.put("social_token", p.social_token);}
            if (p.client_id != null) {rootParams.put("client_id", p.client_id);}
            if (p.client_secret != null) {rootParams.put("client_secret", p.client_secret);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The root comes back even when a put threw, holding the fields added before the failure.
        return rootParams;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        // A raw HashMap lets the user and token models, of different types, share one map.
        Map map = new HashMap();
        try {
            // A key missing from the reply is simply absent from the map, so a reply with only
            // "token" gives a one-entry map.
            if (jo.has("user")) {
                map.put("user", UserModelParserUtil.parse(jo.getJSONObject("user")));
            }
            if (jo.has("token")) {
                map.put("token", TokenParserUtil.parser(jo.getJSONObject("token")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error in either part drops both, including one that was already parsed.
            map = null;
        }
        return (T) map;
    }
}
