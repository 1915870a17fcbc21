/*
 * Marks deals as read by posting their ids as a deal_ids JSON array to deals/set-read.json.
 * setRead ignores the reply, since doParse always returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DealsSetReadMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealsSetReadAPI extends BaseAPI {
    public DealsSetReadAPI(Context context) {
        super(context);
    }

    public void setRead(DealsSetReadMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "deals/set-read.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        DealsSetReadMethodParams p = null;
        if (dto != null) {
            p = (DealsSetReadMethodParams) dto;
        } else {
            return params;
        }
        try {
            if (p.deal_ids != null) {
                JSONArray a = new JSONArray();
                // Ids are copied one by one in array order; an empty array sends "deal_ids": [],
                // while a null one leaves the key out.
                for (int i = 0; i < p.deal_ids.length; i++) {
                    a.put(p.deal_ids[i]);
                }
                params.put("deal_ids", a);
            }
        } catch (Exception e) {
            // Failures are only logged, and the params are still returned.
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
