/*
 * Gets the videos the account has bought from account/bought-videos.json. getBoughtVideos posts an
 * empty BaseParams, and prepareAPIParams adds nothing to it. doParse passes the videos array to
 * VideoModelParserUtil, and the list that util returns becomes the result.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.VideoModelParserUtil;
import com.fendaza.baidu.pojo.VideoModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.BoughtVideosAPI.java
 * @Description: 获取所有已购买视频列表
         *        交互API：account/bought-videos.json
 */
public class BoughtVideosAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/bought-videos.json";

    public BoughtVideosAPI(Context context) {
        super(context);
    }

    public List<VideoModel> getBoughtVideos(){
        String jsonResult = requestPost(new BaseParams(),true);
        return (List<VideoModel>) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj != null){
            try {
                // Unlike the blacklist parser, this check does not screen out a videos key that
                // holds JSON null. getJSONArray then throws, the catch prints the stack trace, and
                // null is returned, just as for a missing key.
                if (jObj.has("videos")){
                    JSONArray jArr = jObj.getJSONArray("videos");

                    return (T) VideoModelParserUtil.parse(jArr);
                }else
                    return null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
