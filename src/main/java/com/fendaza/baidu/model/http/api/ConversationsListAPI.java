/*
 * Fetches a list of conversations by posting paging fields and a type. The reply's "conversations"
 * array is converted into DatesModel entries by ConversationLatestModelParserUtil.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.ConversationLatestModelParserUtil;
import com.fendaza.baidu.pojo.DatesModel;
import com.fendaza.baidu.pojo.dto.ConversationsListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationsListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "conversations/list.json";

    public ConversationsListAPI(Context context) {
        super(context);
    }

    /**
     * The unchecked cast relies on doParse having produced a list of DatesModel or null.
     */
    public List<DatesModel> get(ConversationsListMethodParams apiMethodParams) {
        String response = requestPost(apiMethodParams, true);
        return (List<DatesModel>) parseResponse(response);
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

        ConversationsListMethodParams apiParams = (ConversationsListMethodParams) apiMethodParams;
        try {
            if (apiParams.page_id != null) {
                params.put("page_id", apiParams.page_id);
            }
            if (apiParams.page_time != null) {
                params.put("page_time", apiParams.page_time);
            }
            // type is added only when set, like the paging fields, so a params object with every
            // field null sends none of them.
            if (apiParams.type != null) {
                params.put("type", apiParams.type);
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

        List<DatesModel> list = null;
        try {
            // A missing "conversations" key gives null; a value that is not an array throws, is
            // printed, and also gives null.
            if (jObj.has("conversations")) {
                JSONArray conversations = jObj.getJSONArray("conversations");
                list = ConversationLatestModelParserUtil.parse(conversations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) list;
    }
}
