/*
 * Searches contacts by keyword through a POST. Only the non-null fields of
 * ContactsSearchMethodParams are copied into the request JSON, and the reply is turned into a
 * ContactsSearchResultModel. Users are parsed by UserModelParserUtil, and "next_page_key" is kept
 * so that a later call can pass it back in its params.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.ContactsSearchResultModel;
import com.fendaza.baidu.pojo.dto.ContactsSearchMethodParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearchAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "contacts/search.json";

    public ContactsSearchAPI(Context context) {
        super(context);
    }

    /**
     * Returns null when the reply object is null or reading the page key fails. Otherwise it
     * returns a model whose users field stays unset if the reply had no usable "users" array.
     */
    public ContactsSearchResultModel search(ContactsSearchMethodParams apiMethodParams) {
        String response = requestPost(apiMethodParams, true);
        return (ContactsSearchResultModel) parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T apiMethodParams) {
        // With no params object or no method params, the request goes out with whatever params
        // already held.
        if (params == null || apiMethodParams == null) {
            return params;
        }

        // The cast relies on the object passed to search being ContactsSearchMethodParams.
        ContactsSearchMethodParams apiParams = (ContactsSearchMethodParams) apiMethodParams;
        try {
            if (apiParams.kw != null) {
                params.put("kw", apiParams.kw);
            }
            if (apiParams.next_page_key != null) {
                params.put("next_page_key", apiParams.next_page_key);
            }
            if (apiParams.user_only != null) {
                params.put("user_only", apiParams.user_only);
            }
            if (apiParams.page_size != null) {
                params.put("page_size", apiParams.page_size);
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

        ContactsSearchResultModel info = new ContactsSearchResultModel();
        try {
            if (jObj.has("users")) {
                JSONArray usersJsonArray = null;
                // A "users" value that is not an array is swallowed here, so the page key can
                // still be read.
                try {
                    usersJsonArray = jObj.getJSONArray("users");
                } catch (JSONException e) {
                }
                if (usersJsonArray != null) {
                    info.users = UserModelParserUtil.parse(usersJsonArray);
                }
            }
            if (jObj.has("next_page_key")) {
                // getString also turns a numeric page key into its string form.
                info.next_page_key = jObj.getString("next_page_key");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return (T) info;
    }
}
