/*
 * Deletes a post via "posts/delete.json". delete posts where_id when it is set and hands the reply
 * to parseResponse, discarding its result. doParse always returns null because nothing is read
 * from the reply.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostsDeleteMethodParams;

import org.json.JSONObject;

/**
 * 删除微博
 */
public class PostsDeleteAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "posts/delete.json";

    public PostsDeleteAPI(Context context){
        super(context);
    }

    /**
     * There is no return value, so callers cannot see the outcome through this method.
     */
    public void delete(PostsDeleteMethodParams params){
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

        PostsDeleteMethodParams param = (PostsDeleteMethodParams)parameters;

        try {
            // A null where_id is simply omitted, and the request is still posted.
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
