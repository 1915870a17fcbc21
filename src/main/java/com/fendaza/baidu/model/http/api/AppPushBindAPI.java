/*
 * Registers push-delivery identifiers through app/push/bind.json. bind posts PushBindMethodParams,
 * and prepareAPIParams copies their non-null fields under their own names. doParse always returns
 * null, since bind returns nothing and ignores the parsed value.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PushBindMethodParams;

import org.json.JSONObject;

/**
 * 推送绑定接口，也就是交互API：app/push/bind.json
 */
public class AppPushBindAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "app/push/bind.json";

    public AppPushBindAPI(Context context) {
        super(context);
    }

    public void bind(PushBindMethodParams params){
        String jsonResult = requestPost(params,true);
        /**
         * 对于这个简单的绑定接口，我们其实无需进行处理，只要返回值没有问题，就标得绑定成功
         */
        parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity){
        if (params != null && entity != null){
            PushBindMethodParams methodParams = (PushBindMethodParams) entity;

            try {
                // Each of app_id, channel_id, user_id, provider and token is optional. A null one
                // is left out, so an all-null params object sends none of these keys.
                if (methodParams.app_id != null)
                    params.put("app_id",methodParams.app_id);
                if (methodParams.channel_id != null)
                    params.put("channel_id",methodParams.channel_id);
                if (methodParams.user_id != null)
                    params.put("user_id",methodParams.user_id);
                if (methodParams.provider != null)
                    params.put("provider",methodParams.provider);
                if (methodParams.token != null)
                    params.put("token",methodParams.token);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        // Always null, because bind discards whatever parseResponse gives back.
        return null;
    }
}
