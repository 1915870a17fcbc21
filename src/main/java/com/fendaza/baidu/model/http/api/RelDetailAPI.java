/*
 * Fetches relationship details for a uid: get posts the params with the login flag true,
 * prepareAPIParams adds the uid to the request JSON, and doParse builds a RelDetailResultModel
 * from the reply's rel, user and mp parts.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.RelationshipModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.RelDetailResultModel;
import com.fendaza.baidu.pojo.dto.RelDetailMethodParams;

import org.json.JSONObject;

/**
 * 与某用户的关系详情: rel, user and mp.
 */
public class RelDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "rel/detail.json";

    public RelDetailAPI(Context context) {
        super(context);
    }

    public RelDetailResultModel get(RelDetailMethodParams params) {
        // true is the same flag SetPasswordAPI passes as isLogined; the cast relies on doParse
        // producing a RelDetailResultModel.
        return (RelDetailResultModel) parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            return rootParams;
        }
        RelDetailMethodParams p = (RelDetailMethodParams) methodParams;
        try {
            // Without a uid the request carries no uid field.
            if (p.uid != null) {
                rootParams.put("uid", p.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootParams;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        // The model is created before any key is read, so a reply with none of the three keys
        // still gives a model, just with its fields unset.
        RelDetailResultModel result = new RelDetailResultModel();
        try {
            // has plus isNull skips both a missing key and an explicit JSON null, so a null rel
            // leaves result.rel unset instead of making getJSONObject throw.
            if (jo.has("rel") && !jo.isNull("rel")) {
                result.rel = RelationshipModelParserUtil.parse(jo.getJSONObject("rel"));
            }
            if (jo.has("user") && !jo.isNull("user")) {
                result.user = UserModelParserUtil.parse(jo.getJSONObject("user"));
            }
            if (jo.has("mp") && !jo.isNull("mp")) {
                result.mp = jo.getString("mp");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error in any part discards the parts already read and returns null.
            result = null;
        }
        return (T) result;
    }
}
