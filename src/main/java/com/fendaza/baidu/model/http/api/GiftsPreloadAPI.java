/*
 * Preloads gifts for the known gift categories from gifts/preload.json. It returns them keyed by
 * category code and caches each category's raw JSON array. preload posts an empty BaseParams.
 * doParse walks the category list from AppConstant.ConstantUtils, looks up each code as a string
 * key inside the response's categories object, parses the array with GiftModelParserUtil and
 * stores the array text through ContentsPreference.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.GiftModelParserUtil;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.pojo.GiftCategoryModel;
import com.fendaza.baidu.pojo.GiftModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftsPreloadAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "gifts/preload.json";

    public GiftsPreloadAPI(Context context) {
        super(context);
    }

    public Map<String, List<GiftModel>> preload(){
        BaseParams params = new BaseParams();
        String result = super.requestPost(params,true);

        return (Map<String, List<GiftModel>>)super.parseResponse(result);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootJSON, T requestParams) {
        // Adds no fields beyond whatever BaseAPI puts in the root.
        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON){
        if(rootJSON == null){
            return null;
        }

        Map<String, List<GiftModel>> result = null;

        try{
            if(rootJSON.has("categories"))
            {
                result = new HashMap<String, List<GiftModel>>();

                JSONObject categoreisJSON = rootJSON.getJSONObject("categories");
                // Only codes in this local list are read. Response keys for other codes are
                // ignored, and a listed category absent from the response gets no map entry and no
                // cache write.
                List<GiftCategoryModel> categories = AppConstant.ConstantUtils.getGiftCategories();
                for(int i=0; i<categories.size(); i++){
                    Integer code = categories.get(i).code;
                    // Integer codes become string keys through String.valueOf, so code 3 looks up
                    // "3".
                    if(categoreisJSON.has(String.valueOf(code))){
                        JSONArray o = categoreisJSON.getJSONArray(String.valueOf(code));
                        List<GiftModel> m = GiftModelParserUtil.parse(o);
                        // The cache is written per category inside the loop. If a later category
                        // fails to parse, the earlier ones stay stored in preferences even though
                        // the method returns null.
                        result.put(String.valueOf(code), m);

                        //预加载礼物存起来
                        ContentsPreference.getInstance(mContext).setPreloadGift(code, o.toString());
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            result = null;
        }
        return (T)result;
    }
}
