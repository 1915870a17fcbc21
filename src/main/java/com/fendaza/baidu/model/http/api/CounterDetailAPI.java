/*
 * Reads the account's unread counters by posting an empty BaseParams request. It copies
 * "new_conversation" and "new_notice" from the reply's "counter" object into a CounterDetailModel.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.CounterDetailModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

public class CounterDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/counter/detail.json";

    public CounterDetailAPI(Context context) {
        super(context);
    }

    /**
     * The result comes through an unchecked cast and is null when doParse finds no "counter" key
     * or parsing fails.
     */
    public CounterDetailModel get() {
        BaseParams apiMethodParams = new BaseParams();
        String response = requestPost(apiMethodParams, true);
        return (CounterDetailModel) parseResponse(response);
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
    protected <T> T doParse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        CounterDetailModel model = null;

        try {
            if (jObj.has("counter")) {
                // getJSONObject throws rather than returning null for a non-object value, so a
                // malformed counter ends in the catch and gives null.
                JSONObject userJson = jObj.getJSONObject("counter");
                if (userJson == null) {
                    return null;
                }

                model = new CounterDetailModel();

                // A counter object missing either key leaves that model field at its default.
                if (userJson.has("new_conversation")) {
                    int value = userJson.getInt("new_conversation");
                    model.new_conversation = value;
                }
                if (userJson.has("new_notice")) {
                    int value = userJson.getInt("new_notice");
                    model.new_notice = value;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Dropping the partly filled model means callers never get one counter set and the
            // other missing because of a parse error.
            model = null;
        }

        return (T) model;
    }
}
