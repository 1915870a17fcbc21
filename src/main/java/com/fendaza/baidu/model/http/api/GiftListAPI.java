/*
 * Loads gifts for a category from gifts/list.json. getGiftList posts the params and casts
 * parseResponse's result to a gift list. prepareAPIParams sends category_id and page when they are
 * set, and doParse delegates the gifts array to GiftModelParserUtil.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.GiftModelParserUtil;
import com.fendaza.baidu.pojo.GiftModel;
import com.fendaza.baidu.pojo.dto.GiftListMethodParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "gifts/list.json";

    public GiftListAPI(Context context) {
        super(context);
    }

    public List<GiftModel> getGiftList(GiftListMethodParams params){
        String result = super.requestPost(params,true);

        return (List<GiftModel>)super.parseResponse(result);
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

        GiftListMethodParams p = (GiftListMethodParams)requestParams;
        try{
            // Each field is sent only when non-null; a null categoryId or page is left out of the
            // body entirely.
            if(p.categoryId!=null){
                rootJSON.put("category_id",p.categoryId);
            }
            if(p.page!=null){
                rootJSON.put("page", p.page);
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

        // Stays null when the gifts key is absent; otherwise it holds whatever GiftModelParserUtil
        // returns.
        List<GiftModel> result = null;

        try{
            if(rootJSON.has("gifts"))
            {
                JSONArray o = rootJSON.getJSONArray("gifts");
                    result = GiftModelParserUtil.parse(o);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // A non-array gifts value or a failure in the parser gives null instead of a partial
            // list.
            result = null;
        }
        return (T)result;
    }
}
