/*
 * Posts an empty BaseParams request to the conversations wait-check endpoint and reads an integer
 * "count" back from the reply.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

public class CheckDatesWaitAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/check/wait.json";

    public CheckDatesWaitAPI(Context context) {
        super(context);
    }

    /**
     * The result comes through an unchecked cast and may be null, since doParse returns null for a
     * null reply object.
     */
    public Integer check() {
        BaseParams apiMethodParams = new BaseParams();
        String response = requestPost(apiMethodParams, true);
        return (Integer) parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T apiMethodParams) {
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Defaults to 0, so a reply without "count", or one whose "count" cannot be read as an
        // integer, yields 0 rather than null.
        int countVal = 0;

        try {
            if (jsonObject.has("count")) {
                countVal = jsonObject.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) (Integer) countVal;
    }
}
