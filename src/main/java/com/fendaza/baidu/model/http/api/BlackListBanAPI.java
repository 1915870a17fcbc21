/*
 * Adds a user to the blacklist or removes one, through account/blacklist/ban.json. banOrCancelBan
 * posts the target uid and an optional cancel flag. doParse returns null because the call produces
 * no result.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.BlackBanMethodParams;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.BlackListBanAPI.java
 * @Description: 将某个用户加入或者移出黑名单接口
 *               交互API：account/blacklist/ban.json
 */
public class BlackListBanAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/blacklist/ban.json";

    public BlackListBanAPI(Context context) {
        super(context);
    }

    public void banOrCancelBan(BlackBanMethodParams params){
        String jsonResult = requestPost(params,true);
        parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        if (params != null && entity != null){
            BlackBanMethodParams methodParams = (BlackBanMethodParams) entity;
            try{
                if (methodParams.uid != null)
                    params.put("uid",methodParams.uid);

                // The isCancel field is sent as cancel. When it is null the key is left out, so
                // the request carries only uid.
                if (methodParams.isCancel != null){
                    params.put("cancel",methodParams.isCancel);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        return null;
    }
}
