/*
 * Posts a sign-up or cancellation for a post to posts/date/sign.json, copying post_id, ref_id and
 * is_cancel from the DTO when they are set. The reply goes through parseResponse, but doParse
 * yields null, so sign gives the caller nothing back.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

import org.json.JSONObject;

@Deprecated
public class DateSignAPI extends BaseAPI {

    public DateSignAPI(Context context) {
        super(context);
    }

    public void sign(PostDateOrGiftSignUpOrCancelParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "posts/date/sign.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        PostDateOrGiftSignUpOrCancelParams p = null;
        if (dto != null) {
            p = (PostDateOrGiftSignUpOrCancelParams) dto;
        } else {
            return params;
        }
        try {

            if (p.post_id != null) {
                params.put("post_id", p.post_id);
            }
            if(p.ref_id != null) {
                params.put("ref_id", p.ref_id);
            }
            if (p.is_cancel != null) {
                params.put("is_cancel", p.is_cancel);
            }

        } catch (Exception e) {
            // A failed put is only logged; the params built so far are still returned.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
