/*
 * Asks the server whether a conversation has new items. It posts paging fields, a user id and an
 * action type taken from the non-null fields of ConversationsCheckMethodParams, then reduces the
 * reply to its "has_new" flag.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.ConversationsCheckMethodParams;

import org.json.JSONObject;

public class ConversationsCheckAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/check.json";

    public ConversationsCheckAPI(Context context) {
        super(context);
    }

    /**
     * The result comes through an unchecked cast of whatever parseResponse returns for the reply.
     */
    public Boolean check(ConversationsCheckMethodParams apiMethodParams) {
        String response = requestPost(apiMethodParams, true);
        return (Boolean) parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T apiMethodParams) {
        if (params == null || apiMethodParams == null) {
            return params;
        }

        ConversationsCheckMethodParams apiParams = (ConversationsCheckMethodParams) apiMethodParams;
        try {
            if (apiParams.page_id != null) {
                params.put("page_id", apiParams.page_id);
            }
            if (apiParams.page_time != null) {
                params.put("page_time", apiParams.page_time);
            }
            if (apiParams.uid != null) {
                params.put("uid", apiParams.uid);
            }
            // action_type, like the other fields, is sent only when set.
            if (apiParams.action_type != null) {
                params.put("action_type", apiParams.action_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        // doParse yields TRUE only when the reply holds a "has_new" that reads as true; a null
        // reply, a missing key or an unreadable value all give FALSE.
        if (jObj == null) {
            return (T)Boolean.FALSE;
        }

        try {
            if (jObj.has("has_new")) {
                // getBoolean also accepts the strings "true" and "false" in any letter case; any
                // other value throws and ends in FALSE.
                Boolean has_new = jObj.getBoolean("has_new");
                return (T) new Boolean(has_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T)Boolean.FALSE;
    }
}
