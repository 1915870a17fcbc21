/*
 * Fetches the list of report reasons from the feedbacks/reasons/list.json endpoint. getReason
 * posts its params through BaseAPI.requestPost, hands the raw response string to parseResponse and
 * returns the list it yields. The request body is filled by prepareAPIParams and the list is built
 * by doParse; both override BaseAPI hooks and neither is called within this class.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.FeedbackReasonModel;
import com.fendaza.baidu.pojo.dto.FBReasonMethodParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 举报原因列表API
 *
 */
public class FeedbackReasonAPI extends BaseAPI {
    //接口url
    private final String APP_API_METHOD_URL = "feedbacks/reasons/list.json";

    public FeedbackReasonAPI(Context context) {
        super(context);
    }

    public List<FeedbackReasonModel> getReason(FBReasonMethodParams params){
        String result = super.requestPost(params, true);

        return super.parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        if(rootJSON==null || requestParams==null){
            return rootJSON;
        }

        // The cast expects FBReasonMethodParams. Any other type throws ClassCastException here,
        // before the try block can catch it.
        FBReasonMethodParams p = (FBReasonMethodParams)requestParams;
        try{
            // A null type is left out of the body rather than sent as JSON null.
            if(p.type!=null){
                rootJSON.put("type", p.type);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON) {
        if (rootJSON == null) {
            return null;
        }

        // Stays null when the response has no reasons key, so the caller gets null rather than an
        // empty list; an empty reasons array yields an empty list.
        List<FeedbackReasonModel> r = null;

        try {
            if (rootJSON.has("reasons")) {
                JSONArray reasonArray = rootJSON.getJSONArray("reasons");
                r = new ArrayList<FeedbackReasonModel>();

                for (int i = 0; i < reasonArray.length(); i++) {
                    JSONObject reasonObj = reasonArray.getJSONObject(i);
                    FeedbackReasonModel fbr = new FeedbackReasonModel();

                    // A missing reason_type or title leaves that model field at its default, so
                    // every array entry still adds exactly one model.
                    if (reasonObj.has("reason_type")) {
                        fbr.reasonType = reasonObj.getInt("reason_type");
                    }

                    if (reasonObj.has("title")) {
                        fbr.title = reasonObj.getString("title");
                    }

                    r.add(fbr);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any JSON error, such as a non-object array entry or a non-integer reason_type, drops
            // the partly built list and returns null.
            r = null;
        }

        return (T)r;
    }
}
