/*
 * Searches travel destinations by keyword at data/travel-destinations.json. get posts the params,
 * prepareAPIParams adds the kw field, and doParse passes the destinations array to
 * TravelDestinationParserUtil and returns its list.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.TravelDestinationParserUtil;
import com.fendaza.baidu.pojo.TravelDestinationModel;
import com.fendaza.baidu.pojo.dto.GetTravelDestinationParams;

import java.util.List;

import org.json.JSONObject;

public class GetTravelDestinationAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "data/travel-destinations.json";

    public GetTravelDestinationAPI(Context context) {
        super(context);
    }

    public List<TravelDestinationModel> get(GetTravelDestinationParams params) {
        String result = super.requestPost(params, true);

        return super.parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        if(rootJSON==null || requestParams==null){
            // When either argument is null this returns null rather than the incoming root.
            return null;
        }

        GetTravelDestinationParams p = (GetTravelDestinationParams)requestParams;

        try {
            if(p.kw!=null) {
                rootJSON.put("kw", p.kw);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If putting kw fails, the body is replaced with null rather than sent without the
            // keyword.
            rootJSON = null;
        }

        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON) {
        if (rootJSON == null) {
            return null;
        }

        List<TravelDestinationModel> r = null;
        try {
            // A destinations key holding JSON null is treated like a missing key and yields null,
            // instead of reaching getJSONArray, which would throw.
            if (rootJSON.has("destinations") && !rootJSON.isNull("destinations")) {
                r = TravelDestinationParserUtil.parse(rootJSON.getJSONArray("destinations"));
            }
        } catch (Exception ex) {
            // r is not reset here, but it is still null on any failure because its only assignment
            // is the call that threw.
            ex.printStackTrace();
        }
        return (T)r;
    }
}
