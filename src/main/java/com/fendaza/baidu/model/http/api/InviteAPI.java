/*
 * Sends an invitation to another user through account/profile/invite.json. invite posts uid and
 * type through BaseAPI, passes the reply to parseResponse and returns nothing; doParse returns
 * null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.InviteMethodParams;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 发送邀请
 *
 */
public class InviteAPI extends BaseAPI implements Serializable {
    private final String APP_API_METHOD_URL = "account/profile/invite.json";

    public InviteAPI(Context context) {
        super(context);
    }

    public void invite(InviteMethodParams params) {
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
            // When either argument is null this returns null rather than the incoming root.
            return null;
        }

        InviteMethodParams p = (InviteMethodParams)requestParams;

        try {
            // uid and type are each left out of the body when null.
            if(p.uid!=null) {
                rootJSON.put("uid", p.uid);
            }
            if(p.type!=null) {
                rootJSON.put("type", p.type);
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
