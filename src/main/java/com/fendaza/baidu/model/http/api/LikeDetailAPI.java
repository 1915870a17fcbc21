/*
 * Fetches who liked a post from posts/like/detail.json. getDetail posts the post_id. doParse
 * builds a PostLikeDetailResultModel holding the users who liked the post, parsed by
 * UserModelParserUtil, plus like_count and liked integers read from the top level.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.PostLikeDetailResultModel;
import com.fendaza.baidu.pojo.dto.PostsLikeDetailMethodParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点赞人员清单
 *
 */
public class LikeDetailAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "posts/like/detail.json";

    public LikeDetailAPI(Context context) {
        super(context);
    }

    public PostLikeDetailResultModel getDetail(PostsLikeDetailMethodParams params){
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
            return rootJSON;
        }

        PostsLikeDetailMethodParams p = (PostsLikeDetailMethodParams)requestParams;
        try{
            // A null post_id is left out of the body.
            if(p.post_id!=null){
                rootJSON.put("post_id",p.post_id);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON){
        if(rootJSON == null){
            return null;
        }

        PostLikeDetailResultModel result = null;

        try{
            // The model is created before any key check, so missing keys give default fields
            // rather than a null result.
            result = new PostLikeDetailResultModel();
            if(rootJSON.has("users"))
            {
                JSONArray o = rootJSON.getJSONArray("users");
                result.users = UserModelParserUtil.parse(o);
            }

            if(rootJSON.has("like_count"))
            {
                result.like_count = rootJSON.getInt("like_count");
            }

            if(rootJSON.has("liked"))
            {
                // liked is read with getInt like like_count, so a non-numeric value throws.
                result.liked = rootJSON.getInt("liked");
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // Any failure discards the users and counts already parsed and returns null.
            result = null;
        }
        return (T)result;
    }


}
