/*
 * Fetches anonymous posts from posts/list/anonymous.json and returns them as a list of PostModel.
 * get posts the params with the second requestPost argument set to false, unlike the other
 * endpoint classes alongside it. prepareAPIParams adds optional coordinates and a fixed post type.
 * doParse converts the posts array through PostModelParserUtil.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PostModelParserUtil;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.AnonymousPostsMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.AnonymousPostsAPI.java
 * @Description: 获取匿名帖子
 *                交互API：posts/list/anonymous.json
 */
public class AnonymousPostsAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "posts/list/anonymous.json";

    public AnonymousPostsAPI(Context context) {
        super(context);
    }

    public List<PostModel> get(AnonymousPostsMethodParams params){
        String jsonResult = requestPost(params,false);
        return (List<PostModel>) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        if (params != null && entity != null){
            AnonymousPostsMethodParams methodParams = (AnonymousPostsMethodParams) entity;
            try{
                // Longitude and latitude are each optional and are sent independently, so one can
                // be present without the other.
                if (methodParams.lng != null){
                    params.put("lng",methodParams.lng);
                }
                if (methodParams.lat != null){
                    params.put("lat", methodParams.lat);
                }
                // post_type is always sent as 6, whatever the params object holds.
                params.put("post_type",6);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj != null){
            try{
                // A reply without a posts key yields null rather than an empty list. A non-array
                // value throws and also yields null.
                if (jObj.has("posts")){
                    return (T) PostModelParserUtil.parse(jObj.getJSONArray("posts"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
