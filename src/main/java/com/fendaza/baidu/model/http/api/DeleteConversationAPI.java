/*
 * Deletes a conversation through conversations/delete.json, mapping the DTO's camel-case fields to
 * the server's snake-case keys. delete sends the request and ignores the reply, since doParse
 * always returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DeleteConvMethodParams;

import org.json.JSONObject;

public class DeleteConversationAPI extends BaseAPI {

    public DeleteConversationAPI(Context context){super(context);}

    public void delete(DeleteConvMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "conversations/delete.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        DeleteConvMethodParams p = null;
        if (dto != null) {
            p = (DeleteConvMethodParams) dto;
        } else {
            return params;
        }
        try {

            if (p.whereId != null) {
                // Field and key names differ: whereId is sent as where_id, isForceCloseDate as
                // force_close_date and deleteConversations as delete_conversations, so renaming a
                // key changes what the server receives.
                params.put("where_id", p.whereId);
            }
            if (p.isForceCloseDate != null) {
                params.put("force_close_date", p.isForceCloseDate);
            }
            if (p.deleteConversations != null) {
                params.put("delete_conversations", p.deleteConversations);
            }

        } catch (Exception e) {
            // An error is only logged, and the params filled so far are returned.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
