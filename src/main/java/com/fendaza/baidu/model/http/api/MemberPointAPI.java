/*
 * Fetches the account's points from account/point/list.json. get posts an empty BaseParams and
 * casts parseResponse's result to MemberPointModel. doParse hands the points object to
 * MemberPointModelParserUtil.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.MemberPointModelParserUtil;
import com.fendaza.baidu.pojo.MemberPointModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

public class MemberPointAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "account/point/list.json";

    public MemberPointAPI(Context context) {
        super(context);
    }

    public MemberPointModel get() {
        BaseParams params = new BaseParams();
        String result = super.requestPost(params, true);

        return (MemberPointModel)super.parseResponse(result);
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
        if (rootJSON == null) {
            return null;
        }

        MemberPointModel m = null;

        try {
            if (rootJSON.has("points")) {
                // Stays null when the points key is absent.
                m = MemberPointModelParserUtil.parse(rootJSON.getJSONObject("points"));
            }
        } catch (Exception ex) {
            // m is not reset here, but it is still null on any failure because its only assignment
            // is the call that threw.
            ex.printStackTrace();
        }

        return (T)m;
    }
}
