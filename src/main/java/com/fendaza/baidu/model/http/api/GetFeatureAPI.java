/*
 * Requests account feature statuses for a set of keys from account/feature/get.json and flattens
 * the reply into one FeatureModel. getFeature posts the params through BaseAPI and returns what
 * parseResponse yields. prepareAPIParams writes the keys as a JSON array. doParse reads a fixed
 * set of top-level objects, each carrying a status integer, and for the card entries an expired_at
 * string as well. Objects absent from the response leave the matching model fields at their
 * defaults.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 輸入鍵值列表，回傳對應到值資料列表。
 *
 */
public class GetFeatureAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "account/feature/get.json";

    public GetFeatureAPI(Context context) {
        super(context);
    }

    public FeatureModel getFeature(FeatureGetMethodParams params) {
        String result = super.requestPost(params, true);

        return super.parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        // When either argument is null this returns null instead of the incoming root, so the base
        // class gets no body object back.
        if (rootJSON == null || requestParams == null) {
            return null;
        }

        FeatureGetMethodParams p = (FeatureGetMethodParams) requestParams;

        try {
            // Null entries are skipped, so keys ["a", null, "b"] are sent as ["a","b"]. A null
            // keys list leaves the field out entirely, while an empty list sends an empty array.
            if (p.keys != null) {
                JSONArray k = new JSONArray();
                for (String key : p.keys) {
                    if (key != null) {
                        k.put(key);
                    }
                }
                rootJSON.put("keys", k);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON) {
        if (rootJSON == null) {
            return null;
        }

        FeatureModel m = null;

        try {
            // The model is created before any key check, so a response with none of the known
            // objects still yields a non-null FeatureModel holding default values.
            m = new FeatureModel();

            if (rootJSON.has("video_verify")) {
                JSONObject o = rootJSON.getJSONObject("video_verify");
                // Only the status integer is read from each verify object. A present key whose
                // value is not an object makes getJSONObject throw, which ends parsing.
                if (o != null && o.has("status")) {
                    m.video_verify = o.getInt("status");
                }
            }

            if (rootJSON.has("student_verify")) {
                JSONObject o = rootJSON.getJSONObject("student_verify");
                if (o != null && o.has("status")) {
                    m.student_verify = o.getInt("status");
                }
            }

            if (rootJSON.has("model_verify")) {
                JSONObject o = rootJSON.getJSONObject("model_verify");
                if (o != null && o.has("status")) {
                    m.model_verify = o.getInt("status");
                }
            }

            if (rootJSON.has("white_collar_verify")) {
                JSONObject o = rootJSON.getJSONObject("white_collar_verify");
                if (o != null && o.has("status")) {
                    m.white_collar_verify = o.getInt("status");
                }
            }

            // secure_lock and the card entries below also read expired_at, which is stored as the
            // raw string without any date parsing.
            if (rootJSON.has("secure_lock")) {
                JSONObject o = rootJSON.getJSONObject("secure_lock");
                if (o != null && o.has("status")) {
                    m.secure_lock = o.getInt("status");
                }
                if (o != null && o.has("expired_at")) {
                    m.secure_lock_expired_at = o.getString("expired_at");
                }
            }

            if (rootJSON.has("nick_card")) {
                JSONObject o = rootJSON.getJSONObject("nick_card");
                if (o != null && o.has("status")) {
                    m.nick_card = o.getInt("status");
                }
                if (o != null && o.has("expired_at")) {
                    m.nick_card_expired_at = o.getString("expired_at");
                }
            }

            if (rootJSON.has("mp_card")) {
                JSONObject o = rootJSON.getJSONObject("mp_card");
                if (o != null && o.has("status")) {
                    m.mp_card = o.getInt("status");
                }
                if (o != null && o.has("expired_at")) {
                    m.mp_card_expired_at = o.getString("expired_at");
                }
            }

            if (rootJSON.has("stealth_card")) {
                JSONObject o = rootJSON.getJSONObject("stealth_card");
                if (o != null && o.has("status")) {
                    m.stealth_card = o.getInt("status");
                }
                if (o != null && o.has("expired_at")) {
                    m.stealth_card_expired_at = o.getString("expired_at");
                }
            }

            if (rootJSON.has("tyrant_card")) {
                JSONObject o = rootJSON.getJSONObject("tyrant_card");
                if (o != null && o.has("status")) {
                    m.tyrant_card = o.getInt("status");
                }
                if (o != null && o.has("expired_at")) {
                    m.tyrant_card_expired_at = o.getString("expired_at");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A type mismatch in any entry, for example a string status, discards every field
            // already read and returns null.
            m = null;
        }

        return (T) m;
    }
}
