/*
 * Posts a password change: set passes isLogined through as requestPost's login flag, so the same
 * call can be made with or without a login, and prepareAPIParams copies each non-null field into
 * the request JSON; doParse discards the reply.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetPasswordMethodParams;

import org.json.JSONObject;

/**
 * 设置/修改密码. Only the error info matters.
 */
public class SetPasswordAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/profile/set-password.json";

    public SetPasswordAPI(Context context) {
        super(context);
    }

    public void set(SetPasswordMethodParams params, boolean isLogined) {
        parseResponse(requestPost(params, isLogined));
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
        SetPasswordMethodParams p = (SetPasswordMethodParams) methodParams;
        try {
            // Every field is optional and a null one is left out, so params with only mp,
            // verify_code and password set produce a JSON with just those three keys.
            if (p.verify_code != null) {rootParams.put("verify_code", p.verify_code);}
            if (p.action_type != null) {rootParams.put("action_type", p.action_type);}
            if (p.mp != null) {rootParams.put("mp", p.mp);}
            if (p.old_password != null) {rootParams.put("old_password", p.old_password);}
            if (p.password != null) {rootParams.put("password", p.password);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The root comes back even when a put threw, carrying the fields added before the failure.
        return rootParams;
    }

    @Override
    protected <T> T doParse(JSONObject jo) {
        return null;
    }
}
