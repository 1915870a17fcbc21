/*
 * Asks the server which province and city a coordinate falls in: judgeGEO posts the params with
 * the login flag true, prepareAPIParams adds lat and lng as numbers, and doParse turns the reply
 * into a two-element array.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.JudgeGEOMethodParams;

import org.json.JSONObject;

/**
 * 根据经纬度判断所在省市. Gives {province, city}, or null when either is missing.
 */
public class RetrieveLocationAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "data/retrieve-location.json";

    public RetrieveLocationAPI(Context context) {
        super(context);
    }

    public String[] judgeGEO(JudgeGEOMethodParams params) {
        return (String[]) parseResponse(requestPost(params, true));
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
        JudgeGEOMethodParams p = (JudgeGEOMethodParams) methodParams;
        try {
            if (p.lat != null) {
                // doubleValue unboxes the coordinate so the JSON holds a number, e.g. 30.5 rather
                // than "30.5".
                rootParams.put("lat", p.lat.doubleValue());
            }
            if (p.lng != null) {
                rootParams.put("lng", p.lng.doubleValue());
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
            // Both names must be present and non-null; a reply with only a province gives null
            // rather than a half-filled array.
            if (jo != null && jo.has("province") && !jo.isNull("province")
                    && jo.has("city") && !jo.isNull("city")) {
                // Index 0 holds the province and index 1 the city.
                return (T) new String[]{jo.getString("province"), jo.getString("city")};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
