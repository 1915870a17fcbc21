/*
 * Loads the messages of one chat by posting paging fields and a user id. The reply's
 * "conversations" array goes to ConversationModelParserUtil, which builds a list of
 * ConversationModel. prepareAPIParams writes only the non-null fields of
 * ConversationsChatListMethodParams, so unset paging values are left out of the request rather
 * than sent as null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.ConversationModelParserUtil;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.dto.ConversationsChatListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationsChatListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/chat/list.json";

    public ConversationsChatListAPI(Context context) {
        super(context);
    }

    public List<ConversationModel> get(ConversationsChatListMethodParams apiMethodParams) {
        String response = requestPost(apiMethodParams, true);
        Object obj = parseResponse(response);
        // The unchecked cast relies on doParse having produced a list of ConversationModel or
        // null.
        return (List<ConversationModel>) obj;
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

        ConversationsChatListMethodParams apiParams = (ConversationsChatListMethodParams) apiMethodParams;
        try {
            // Each field is added only when it is set; if every field is null, the params are sent
            // exactly as received.
            if (apiParams.page_id != null) {
                params.put("page_id", apiParams.page_id);
            }
            if (apiParams.page_time != null) {
                params.put("page_time", apiParams.page_time);
            }
            if (apiParams.uid != null) {
                params.put("uid", apiParams.uid);
            }
            if (apiParams.reverse != null) {
                params.put("reverse", apiParams.reverse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        List<ConversationModel> list = null;
        try {
            // A missing "conversations" key gives null; a value that is not an array throws, is
            // printed, and also gives null.
            if (jObj.has("conversations")) {
                JSONArray conversations = jObj.getJSONArray("conversations");
                list = ConversationModelParserUtil.parse(conversations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) list;
    }
}
