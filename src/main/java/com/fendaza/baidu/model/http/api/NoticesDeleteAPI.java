/*
 * Deletes notices through the "notices/delete.json" endpoint. delete posts the given parameters
 * via BaseAPI.requestPost and passes the reply to parseResponse without using any result. The
 * overrides supply the relative endpoint path and copy the optional where_id and where_mctime_le
 * fields into the request JSON, and doParse maps every reply to null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.NoticesDeleteMethodParams;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 删除消息
 */
public class NoticesDeleteAPI extends BaseAPI
    implements Serializable
{
    private final String APP_API_METHOD_URL = "notices/delete.json";

    public NoticesDeleteAPI(Context context){
        super(context);
    }

    /**
     * The value of parseResponse is dropped, so callers get nothing back from this method.
     */
    public void delete(NoticesDeleteMethodParams params){
        String response = requestPost(params, true);
        this.parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject requestParamsJSONObj, T parameters) {
        // A null request object or null parameters leave the request unchanged, and the first
        // argument is returned as it came, even when it is null.
        if(requestParamsJSONObj == null || parameters == null){
            return requestParamsJSONObj;
        }

        NoticesDeleteMethodParams param = (NoticesDeleteMethodParams)parameters;

        try {
            // Each field is written only when it is non-null, so an unset filter is left out of
            // the request rather than sent as JSON null.
            if(param.where_id != null){
                requestParamsJSONObj.put("where_id", param.where_id);
            }

            if(param.where_mctime_le != null){
                requestParamsJSONObj.put("where_mctime_le", param.where_mctime_le);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
