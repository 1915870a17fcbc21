/*
 * Deletes a photo through "photos/delete.json". delete posts where_id when it is set and passes
 * the reply to parseResponse, ignoring its result. doParse maps every reply to null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PhotoDeleteMethodParams;

import org.json.JSONObject;

/**
 * 删除照片
 */
public class PhotoDeleteAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "photos/delete.json";

    public PhotoDeleteAPI(Context context){
        super(context);
    }

    /**
     * The method returns nothing, so a caller cannot read the outcome of the deletion from it.
     */
    public void delete(PhotoDeleteMethodParams params){
        String response = requestPost(params, true);
        parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject requestParamsJSONObj, T parameters) {
        if(requestParamsJSONObj == null || parameters == null){
            return requestParamsJSONObj;
        }

        PhotoDeleteMethodParams param = (PhotoDeleteMethodParams)parameters;

        try {
            // Without a where_id the request is still sent; it just carries no where_id key.
            if(param.where_id != null){
                requestParamsJSONObj.put("where_id", param.where_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
