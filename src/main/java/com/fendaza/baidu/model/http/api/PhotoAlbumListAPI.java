/*
 * Fetches a user's photo albums from "photos/album/list.json". get sends the optional uid and
 * returns the PhotoAlbumModel from parseResponse. doParse expects an "albums" object holding
 * "public" and "secret" arrays. It parses each present, non-null array with PhotoModelParserUtil
 * into publicPhotos and secretPhotos, and leaves a missing one unset. Any failure yields null
 * rather than a partial album.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PhotoModelParserUtil;
import com.fendaza.baidu.pojo.PhotoAlbumModel;
import com.fendaza.baidu.pojo.dto.GetAlbumMethodParams;

import org.json.JSONObject;

/**
 * 相册列表
 */
public class PhotoAlbumListAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "photos/album/list.json";

    public PhotoAlbumListAPI(Context context){
        super(context);
    }

    public PhotoAlbumModel get(GetAlbumMethodParams params){
        String response = requestPost(params, true);
        return parseResponse(response);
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

        GetAlbumMethodParams param = (GetAlbumMethodParams)parameters;

        try {
            if(param.uid != null){
                requestParamsJSONObj.put("uid", param.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        if(jsonObject == null){
            return null;
        }

        PhotoAlbumModel albumModel = null;

        try {
            // An absent or JSON-null "albums" means no model at all rather than an empty one, so
            // callers must check for null.
            if(!jsonObject.has("albums") || jsonObject.isNull("albums")){
                return null;
            }

            JSONObject albumJSONObject = jsonObject.getJSONObject("albums");

            // JSONObject -> model
            if(albumJSONObject == null){
                return null;
            }

            // The model is created only once "albums" has been read as an object, so an empty
            // albums object gives a model with both lists unset.
            albumModel = new PhotoAlbumModel();

            // The isNull check keeps a JSON-null array away from getJSONArray, which would
            // otherwise throw.
            if(albumJSONObject.has("public") && !albumJSONObject.isNull("public")){
                albumModel.publicPhotos = PhotoModelParserUtil.parse(albumJSONObject.getJSONArray("public"));
            }

            if(albumJSONObject.has("secret") && !albumJSONObject.isNull("secret")){
                albumModel.secretPhotos = PhotoModelParserUtil.parse(albumJSONObject.getJSONArray("secret"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The model is reset so that a throw while parsing "secret" cannot return a model
            // holding only the public photos.
            albumModel = null;
        }

        return (T)albumModel;
    }
}
