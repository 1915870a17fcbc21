/*
 * Fetches the account's coin log by posting an empty BaseParams request and turning the reply's
 * "logs" array into a list of CoinLogModel. Each array element is copied field by field, taking
 * only the keys that are present, so absent keys leave the model's own defaults in place.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.CoinLogModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinLogsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/logs/coins.json";

    public CoinLogsAPI(Context context) {
        super(context);
    }

    /**
     * Returns null when the reply lacks a non-null "logs" array or when any element fails to
     * parse; an empty array gives an empty list.
     */
    public List<CoinLogModel> getLogs() {
        BaseParams apiMethodParams = new BaseParams();
        String response = requestPost(apiMethodParams, true);
        Object obj = parseResponse(response);
        return (List<CoinLogModel>) obj;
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

        // Stays null unless a "logs" array is found, which lets callers tell a missing log apart
        // from an empty one.
        List<CoinLogModel> details = null;

        try {
            if (jObj.has("logs") && !jObj.isNull("logs")) {
                JSONArray jDetails = jObj.getJSONArray("logs");
                if (jDetails != null) {
                    details = new ArrayList<CoinLogModel>();
                    for (int i = 0; i < jDetails.length(); i++) {
                        JSONObject jModel = jDetails.getJSONObject(i);
                        // getJSONObject throws for a non-object element rather than returning
                        // null, so one bad entry sends control to the catch and discards the whole
                        // list.
                        if (jModel != null) {
                            CoinLogModel model = new CoinLogModel();

                            // Numeric fields use getInt, which also accepts numeric strings; a
                            // value that is neither throws and, through the catch below, drops the
                            // list.
                            if (jModel.has("id")) {
                                model.id = jModel.getInt("id");
                            }
                            if (jModel.has("uid")) {
                                model.uid = jModel.getInt("uid");
                            }
                            if (jModel.has("type")) {
                                model.type = jModel.getInt("type");
                            }
                            if (jModel.has("coins")) {
                                model.coins = jModel.getInt("coins");
                            }
                            if (jModel.has("base")) {
                                model.base = jModel.getInt("base");
                            }
                            if (jModel.has("affect")) {
                                model.affect = jModel.getInt("affect");
                            }
                            if (jModel.has("comment")) {
                                model.comment = jModel.getString("comment");
                            }
                            if (jModel.has("ctime")) {
                                model.ctime = jModel.getString("ctime");
                            }
                            details.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Partial results are discarded, so a caller never receives a list that was cut short
            // partway through the array.
            details = null;
        }
        return (T) details;
    }
}
