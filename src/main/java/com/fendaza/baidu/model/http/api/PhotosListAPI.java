/*
 * Fetches a person's photos from "photos/list.json". getList sends the optional uid, fname, len
 * and page fields and returns the list that parseResponse yields. doParse turns the reply's
 * "photos" array into PhotoModel objects via PhotoModelParserUtil. It returns null when the reply
 * is missing, the key is absent or JSON null, or the parse throws.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PhotoModelParserUtil;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.dto.PhotoListMethodParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求某个人全部照片
 */
public class PhotosListAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "photos/list.json";

    public PhotosListAPI(Context context){
        super(context);
    }

    /**
     * The erased T is cast to ArrayList at this return. The list built by PhotoModelParserUtil
     * must therefore be an ArrayList, or the cast fails here with a ClassCastException.
     */
    public ArrayList<PhotoModel> getList(PhotoListMethodParams params){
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

        PhotoListMethodParams param = (PhotoListMethodParams)parameters;

        try {
            if(param.uid != null){
                requestParamsJSONObj.put("uid", param.uid);
            }

            if(param.fname != null){
                requestParamsJSONObj.put("fname", param.fname);
            }

            // len and page are passed through as they are; no range check happens here.
            if(param.len != null){
                requestParamsJSONObj.put("len", param.len);
            }

            if(param.page != null){
                requestParamsJSONObj.put("page", param.page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        List<PhotoModel> model = null;
        try {
            // The isNull check keeps a JSON-null "photos" away from getJSONArray, which would
            // throw.
            if(jsonObject != null && jsonObject.has("photos") && !jsonObject.isNull("photos")){
                model = PhotoModelParserUtil.parse(jsonObject.getJSONArray("photos"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T)model;
    }
}
