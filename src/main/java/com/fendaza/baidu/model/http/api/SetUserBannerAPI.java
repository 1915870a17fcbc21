/*
 * Sends a photo id to the set-banner endpoint as a logged-in POST: prepareAPIParams adds photo_id
 * when it is set, and doParse returns null, so setUserBanner gives no result back.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;

import org.json.JSONObject;

/**
 * 把照片设为主页背景. Only the error info matters.
 */
public class SetUserBannerAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "photos/set-banner.json";

    public SetUserBannerAPI(Context context) {
        super(context);
    }

    /**
     * The params type is the one the avatar and cover calls use; only photo_id is read.
     */
    public void setUserBanner(SetPhotoCoverMethodParams params) {
        parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            // Without params the request carries just the root fields, with no photo_id.
            return rootParams;
        }
        SetPhotoCoverMethodParams p = (SetPhotoCoverMethodParams) methodParams;
        try {
            if (p.photo_id != null) {
                rootParams.put("photo_id", p.photo_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootParams;
    }

    @Override
    protected <T> T doParse(JSONObject jo) {
        return null;
    }
}
