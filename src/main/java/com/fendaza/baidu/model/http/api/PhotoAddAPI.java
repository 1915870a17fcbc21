/*
 * Publishes an uploaded photo as a post via "posts/photo/add.json". add sends file_key,
 * file_key_original and secret, each only when non-null, and returns the PostModel that
 * parseResponse yields. doParse builds that model from the reply's "post" object through
 * PostModelParserUtil. It returns null if the reply or the key is missing or the parse throws.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PostModelParserUtil;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.PostsPhotoAddMethodParams;

import org.json.JSONObject;

/**
 * 上传到微博
 */
public class PhotoAddAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "posts/photo/add.json";

    public PhotoAddAPI(Context context){
        super(context);
    }

    public PostModel add(PostsPhotoAddMethodParams params){
        String response = requestPost(params, true);
        return this.parseResponse(response);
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

        PostsPhotoAddMethodParams param = (PostsPhotoAddMethodParams)parameters;

        // A put that throws is only printed. The fields added before it stay, and the partly
        // filled object is still returned.
        try {
            if(param.file_key != null){
                requestParamsJSONObj.put("file_key", param.file_key);
            }

            if(param.file_key_original != null){
                requestParamsJSONObj.put("file_key_original", param.file_key_original);
            }

            if(param.secret != null){
                requestParamsJSONObj.put("secret", param.secret);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        PostModel postModel = null;
        try {
            // A "post" value that is JSON null or not an object makes getJSONObject throw, which
            // leaves postModel null.
            if(jsonObject != null && jsonObject.has("post")){
                postModel = PostModelParserUtil.parse(jsonObject.getJSONObject("post"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) postModel;
    }
}
