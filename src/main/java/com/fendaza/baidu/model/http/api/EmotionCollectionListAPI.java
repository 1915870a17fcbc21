/*
 * Fetches emotion collections from emotion/collection/list.json, posting an empty BaseParams and
 * adding no parameters of its own. doParse turns the reply's collections array into a list of
 * EmotionCollectionModel.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.EmotionCollectionParserUtil;
import com.fendaza.baidu.pojo.EmotionCollectionModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.util.List;

import org.json.JSONObject;

public class EmotionCollectionListAPI extends BaseAPI {
    public EmotionCollectionListAPI(Context context) {
        super(context);
    }

    public List<EmotionCollectionModel> get() {
        return (List<EmotionCollectionModel>) this.parseResponse(this.requestPost(new BaseParams(), true));
    }

    private final String APP_API_METHOD_URL = "emotion/collection/list.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        List<EmotionCollectionModel> list = null;
        try {
            // null is returned alike for a null reply, a missing or null collections key, and a
            // parse failure, so callers cannot tell these cases apart.
            if (response != null && response.has("collections") && !response.isNull("collections")) {
                list = EmotionCollectionParserUtil.parse(response.getJSONArray("collections"));
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return (T) list;
    }
}
