/*
 * Sends one chat message by posting ConversationsChatSendMethodParams and returns the message
 * parsed from the reply's "conversation" object. Only non-null fields are written, so the same
 * params class serves different message types by filling in just the fields a message needs.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.ConversationModelParserUtil;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.dto.ConversationsChatSendMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EMessageTypeUtil;

import org.json.JSONObject;

public class ConversationsChatSendAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/chat/send.json";

    public ConversationsChatSendAPI(Context context) {
        super(context);
    }

    /**
     * Returns null if the reply is null, lacks a non-null "conversation", or that value cannot be
     * parsed.
     */
    public ConversationModel send(ConversationsChatSendMethodParams apiMethodParams) {
        String response = requestPost(apiMethodParams, true);
        return (ConversationModel) parseResponse(response);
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

        ConversationsChatSendMethodParams apiParams = (ConversationsChatSendMethodParams) apiMethodParams;
        try {
            if (apiParams.uid != null) {
                params.put("uid", apiParams.uid);
            }
            if (apiParams.type != null) {
                // The message type enum is converted with EMessageTypeUtil.toInt, so the request
                // carries the type as a number rather than as an enum name.
                params.put("type", EMessageTypeUtil.toInt(apiParams.type));
            }
            if (apiParams.content != null) {
                params.put("content", apiParams.content);
            }
            if (apiParams.file_key != null) {
                params.put("file_key", apiParams.file_key);
            }
            if (apiParams.duration != null) {
                params.put("duration", apiParams.duration);
            }
            if (apiParams.lat != null) {
                params.put("lat", apiParams.lat);
            }
            if (apiParams.lng != null) {
                params.put("lng", apiParams.lng);
            }
            if (apiParams.uuid != null) {
                params.put("uuid", apiParams.uuid);
            }
            if (apiParams.emotion_id != null) {
                params.put("emotion_id", apiParams.emotion_id);
            }
        } catch (Exception e) {
            // A failing put is only printed; the fields written before it remain, and the params
            // are still returned for the request.
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        ConversationModel resultModel = null;

        try {
            // The isNull check also excludes an explicit JSON null, which getJSONObject would
            // reject by throwing.
            if (jObj.has("conversation") && !jObj.isNull("conversation")) {
                JSONObject conversation = jObj.getJSONObject("conversation");
                resultModel = ConversationModelParserUtil.parse(conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) resultModel;
    }
}
