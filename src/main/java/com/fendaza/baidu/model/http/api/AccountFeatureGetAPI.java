/*
 * Queries the account/feature/get.json endpoint for a verification state and returns it as an
 * EVerifyStatus. get posts the params, and the prepareAPIParams hook sends the requested key.
 * doParse maps the response to an enum value. A missing object, a missing status field or a parse
 * error all fall back to UN_VERIFYED, so doParse itself never returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.baidu.pojo.enums.EVerifyStatus;
import com.fendaza.baidu.pojo.enums.utils.EVerifyStatusUtil;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.AccountFeatureGetAPI.java
 * @Description: 获取各项认证结果
 *               交互API：account/feature/get.json
 */
public class AccountFeatureGetAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/feature/get.json";

    public AccountFeatureGetAPI(Context context) {
        super(context);
    }

    public EVerifyStatus get(AccountFeatureGetMethodParams params){
        String jsonResult = requestPost(params,true);
        return (EVerifyStatus) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        if (params != null && entity != null){
            AccountFeatureGetMethodParams methodParams = (AccountFeatureGetMethodParams) entity;
            try{
                // The single key field is sent under the plural name keys.
                if (methodParams.key != null)
                    params.put("keys",methodParams.key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj == null)
            return (T) EVerifyStatus.UN_VERIFYED;

        // Only the first verification object present in the response is evaluated
        JSONObject statusJObj;
        try {
            // The checks run in a fixed order. For example, a response holding both id_verify and
            // student_verify reports only the id_verify status. A matched key whose value is not
            // an object makes getJSONObject throw.
            if (jObj.has("id_verify")) {
                statusJObj = jObj.getJSONObject("id_verify");
            }else if (jObj.has("video_verify")) {
                statusJObj = jObj.getJSONObject("video_verify");
            }else if (jObj.has("student_verify")) {
                statusJObj = jObj.getJSONObject("student_verify");
            }else if (jObj.has("model_verify")) {
                statusJObj = jObj.getJSONObject("model_verify");
            }else if (jObj.has("white_collar_verify")) {
                statusJObj = jObj.getJSONObject("white_collar_verify");
            }else
                return (T) EVerifyStatus.UN_VERIFYED;

            if (!statusJObj.has("status"))
                return (T) EVerifyStatus.UN_VERIFYED;

            // toEnum converts the integer status code. A status that is not an integer makes
            // getInt throw, which lands in the catch and gives UN_VERIFYED.
            return (T) EVerifyStatusUtil.toEnum(statusJObj.getInt("status"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return (T) EVerifyStatus.UN_VERIFYED;
    }
}
