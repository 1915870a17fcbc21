/*
 * Posts to the app config endpoint with use_html set to 1 and reports only whether the reply
 * contains a "config" object; the object's contents are not kept. The class is marked deprecated.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ConfigAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/config.json";

    public ConfigAPI(Context context) {
        super(context);
    }

    public Boolean getConfig() {
        BaseParams apiMethodParams = new BaseParams();
        // Unlike the other endpoints in this package, this call passes false as requestPost's
        // second argument.
        String response = requestPost(apiMethodParams, false);
        return (Boolean) parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T apiMethodParams) {
        try {
            params.put("use_html", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj == null) {
            return (T)Boolean.FALSE;
        }

        try {
            // A "config" value that is not an object makes getJSONObject throw, which is caught
            // and yields FALSE, just as a missing key or a null reply does.
            if (jObj.has("config")) {
                JSONObject config = jObj.getJSONObject("config");
                if (config != null) {
                    return (T)Boolean.TRUE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T)Boolean.FALSE;
    }
}
