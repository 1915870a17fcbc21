/*
 * Likes a photo, or cancels a like, via "photos/like.json". likeOrDont sends photo_id and
 * is_cancel, taken from the photoId and isCancel fields, and discards the parsed reply, since
 * doParse always returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PhotoLikeMethodParams;

import org.json.JSONObject;

/**
 * 点赞相片
 */
public class PhotoLikeAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "photos/like.json";

    public PhotoLikeAPI(Context context){
        super(context);
    }

    public void likeOrDont(PhotoLikeMethodParams params){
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

        PhotoLikeMethodParams param = (PhotoLikeMethodParams)parameters;

        try {

            // The request keys are snake_case while the parameter fields are camelCase. Renaming
            // either side changes what the server receives.
            if(param.photoId != null){
                requestParamsJSONObj.put("photo_id", param.photoId);
            }

            // When isCancel is null, no is_cancel key is sent at all.
            if(param.isCancel != null){
                requestParamsJSONObj.put("is_cancel", param.isCancel);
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
