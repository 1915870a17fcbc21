/*
 * Fetches a user's MP value from store/getmp.json. get posts the uid through BaseAPI and casts
 * parseResponse's result to StoreGetMPResultModel. doParse combines the user and relationship
 * parsers with two more values: the mp string taken from the nested asset object and a top-level
 * ref_id.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.RelationshipModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.StoreGetMPResultModel;
import com.fendaza.baidu.pojo.dto.StoreGetMPMethodParams;

import org.json.JSONObject;

/**
 * 获取MP
 *
 */
public class GetMPAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "store/getmp.json";

    public GetMPAPI(Context context) {
        super(context);
    }

    public StoreGetMPResultModel get(StoreGetMPMethodParams params) {
        String result = super.requestPost(params, true);

        return (StoreGetMPResultModel)super.parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        if(rootJSON==null || requestParams==null){
            return rootJSON;
        }

        StoreGetMPMethodParams p = (StoreGetMPMethodParams)requestParams;

        try {
            // A null uid is left out of the body.
            if (p.uid != null) {
                rootJSON.put("uid", p.uid);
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

        StoreGetMPResultModel m = null;

        try {
            if (rootJSON != null) {
                // The model exists as soon as the root is non-null, so missing keys give a model
                // with default fields rather than null.
                m = new StoreGetMPResultModel();

                if (rootJSON.has("user")) {
                    m.user = UserModelParserUtil.parse(rootJSON.getJSONObject("user"));
                }
                if (rootJSON.has("rel")) {
                    m.rel = RelationshipModelParserUtil.parse(rootJSON.getJSONObject("rel"));
                }
                if (rootJSON.has("asset")) {
                    JSONObject o = rootJSON.getJSONObject("asset");
                    // Only asset.mp is read, as a string; any other entries in asset are ignored.
                    if (o != null && o.has("mp")) {
                        m.mp = o.getString("mp");
                    }
                }
                if (rootJSON.has("ref_id")) {
                    // ref_id is read with getInt, so a non-numeric value throws and the whole
                    // result becomes null.
                    m.ref_id = rootJSON.getInt("ref_id");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure in either delegated parser or in any getter drops the whole model,
            // including the fields already filled.
            m = null;
        }

        return (T)m;
    }
}
