/*
 * Submits feedback to feedbacks/add.json, copying its type, detail, reason type, reference and
 * file key from the DTO when set. addFeedback ignores the reply, since doParse returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.FeedbackAddMethodParams;

import org.json.JSONObject;

public class FeedbackAddAPI extends BaseAPI {
    public FeedbackAddAPI(Context context) {
        super(context);
    }

    public void addFeedback(FeedbackAddMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "feedbacks/add.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            // A null params object comes back as null, while a null dto returns params unchanged.
            return null;
        }
        FeedbackAddMethodParams p = null;
        if (dto != null) {
            p = (FeedbackAddMethodParams) dto;
        } else {
            return params;
        }
        try {
            if (p.type != null) {
                params.put("type", p.type);
            }
            if (p.detail != null) {
                params.put("detail", p.detail);
            }
            if (p.reason_type != null) {
                params.put("reason_type", p.reason_type);
            }
            if (p.ref_id != null) {
                params.put("ref_type", p.ref_type);
            }
            if (p.ref_id != null) {
                params.put("ref_id", p.ref_id);
            }
            if (p.file_key != null) {
                // file_key is passed through as given, with no check of its value.
                params.put("file_key", p.file_key);
            }
        } catch (Exception e) {
            // A failure is logged, and the params built so far are still returned.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
