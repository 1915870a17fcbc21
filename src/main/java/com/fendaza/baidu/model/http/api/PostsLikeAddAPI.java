/*
 * Likes a post, or cancels a like, through "posts/like/add.json". like sends post_id and
 * is_cancel, each only when non-null. It ignores the parsed reply, since doParse returns null for
 * every reply.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostsLikeAddMethodParams;

import org.json.JSONObject;

/**
 * 点赞一条微博
 */
public class PostsLikeAddAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "posts/like/add.json";

    public PostsLikeAddAPI(Context context){
        super(context);
    }

    /**
     * Adding and cancelling go through the same call. Only the is_cancel value in the parameters
     * tells them apart in the request.
     */
    public void like(PostsLikeAddMethodParams params){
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

        PostsLikeAddMethodParams param = (PostsLikeAddMethodParams)parameters;

        try {

            if(param.post_id != null){
                requestParamsJSONObj.put("post_id", param.post_id);
            }

            // is_cancel is put with whatever type the field has. It is not converted to 1 or 0
            // here, unlike the Boolean filters in PostsListAPI.
            if(param.is_cancel != null){
                requestParamsJSONObj.put("is_cancel", param.is_cancel);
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
