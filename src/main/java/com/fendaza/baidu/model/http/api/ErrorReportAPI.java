/*
 * Sends an error report of a type and a data payload to logs/error-report.json. report ignores the
 * reply, since doParse returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.ErrorReportMethodParams;

import org.json.JSONObject;

public class ErrorReportAPI extends BaseAPI {
    public ErrorReportAPI(Context context) {
        super(context);
    }

    public void report(ErrorReportMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "logs/error-report.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return null;
        }
        ErrorReportMethodParams p = null;
        if (dto != null) {
            p = (ErrorReportMethodParams) dto;
        } else {
            // Without a dto the params are returned unchanged, with neither type nor data.
            return params;
        }
        try {
            if (p.type != null) {
                params.put("type", p.type);
            }
            if (p.data != null) {
                params.put("data", p.data);
            }
        } catch (Exception e) {
            // A failed put is logged, and the partly filled params are still returned.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
