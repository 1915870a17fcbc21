/*
 * Posts a client event name and its ref_id to logs/event-report.json. report ignores the reply,
 * since doParse returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.EventReportMethodParams;

import org.json.JSONObject;

public class EventReportAPI extends BaseAPI {
    public EventReportAPI(Context context) {
        super(context);
    }

    public void report(EventReportMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "logs/event-report.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return null;
        }
        EventReportMethodParams p = null;
        if (dto != null) {
            p = (EventReportMethodParams) dto;
        } else {
            // A missing dto yields null here rather than the unchanged params.
            return null;
        }
        try {
            if (p.event != null) {
                params.put("event", p.event);
            }
            if (p.ref_id != null) {
                params.put("ref_id", p.ref_id);
            }
        } catch (Exception e) {
            // A failed put is only logged; the params built so far are returned.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
