/*
 * Retrieves the banner list from banner/list.json. getBanners posts an empty BaseParams, and
 * prepareAPIParams adds nothing to it. doParse turns each element of the banners array into a
 * Banner holding an id, an image name, a link and a title.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.Banner;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取banner信息接口API,交互API是banner/list.json
 */
public class BannerListAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "banner/list.json";

    public BannerListAPI(Context context) {
        super(context);
    }

    public List<Banner> getBanners(){
        String jsonResult = requestPost(new BaseParams(),true);
        return (List<Banner>) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity){
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj){
        // doParse returns null for a null reply, a missing banners key, an empty array or any
        // parse error, so it never returns an empty list.
        if (jObj == null)
            return null;
        try{
            List<Banner> banners = new ArrayList<>();
            if (jObj.has("banners")){
                JSONArray jArr = jObj.getJSONArray("banners");

                if (jArr != null && jArr.length() > 0){
                    for (int i = 0; i < jArr.length(); i++){
                        JSONObject bannerJObj = jArr.getJSONObject(i);
                        if (bannerJObj == null)
                            continue;
                        Banner banner = new Banner();
                        // A missing key leaves that Banner field unset. An element with none of
                        // the keys still adds an empty Banner to the list.
                        if (bannerJObj.has("id"))
                            banner.id = bannerJObj.getInt("id");
                        // The image name comes from the fname key and is stored in img.
                        if (bannerJObj.has("fname"))
                            banner.img = bannerJObj.getString("fname");
                        if (bannerJObj.has("url"))
                            banner.url = bannerJObj.getString("url");
                        if (bannerJObj.has("title"))
                            banner.title = bannerJObj.getString("title");

                        banners.add(banner);
                    }
                    return (T) banners;
                }else
                    return null;
            }else
                return null;
        }catch (Exception e){

        }
        // Exceptions are caught without logging, so a wrong value type for any field also ends
        // here with null.
        return null;
    }
}
