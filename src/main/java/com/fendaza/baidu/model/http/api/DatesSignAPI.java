/*
 * Sends a sign-up or cancellation for an activity to dates/sign.json, copying act_id and is_cancel
 * from the DTO when set. sign runs the request and discards the reply, since doParse always
 * returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DatesSignMethodParams;

import org.json.JSONObject;

public class DatesSignAPI extends BaseAPI {

    public DatesSignAPI(Context context) {
        super(context);
    }

    public void sign(DatesSignMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "dates/sign.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        DatesSignMethodParams p = null;
        // Without a dto the bare params are returned unchanged.
        if (dto != null) {
            p = (DatesSignMethodParams) dto;
        } else {
            return params;
        }
        try {

            if (p.act_id != null) {
                params.put("act_id", p.act_id);
            }
            if (p.is_cancel != null) {
                params.put("is_cancel", p.is_cancel);
            }

        } catch (Exception e) {
            // Errors while filling params are only logged, so a partly filled object is still
            // returned.
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
