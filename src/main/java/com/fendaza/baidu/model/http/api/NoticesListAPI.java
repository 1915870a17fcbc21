/*
 * Loads a page of in-site notices from "notices/list.json". get posts the optional page_id and
 * page_time fields and returns the list produced by parseResponse. doParse reads the reply's
 * "notices" array through NoticeModelParserUtil. It yields null when the reply or the key is
 * missing or the parse fails, so callers must treat null apart from an empty list.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.NoticeModelParserUtil;
import com.fendaza.baidu.pojo.NoticeModel;
import com.fendaza.baidu.pojo.dto.NoticesListMethodParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 站内通知列表
 */
public class NoticesListAPI  extends BaseAPI{
    private final String APP_API_METHOD_URL = "notices/list.json";

    public NoticesListAPI(Context context){
        super(context);
    }

    public List<NoticeModel> get(NoticesListMethodParams params){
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

        NoticesListMethodParams param = (NoticesListMethodParams)parameters;

        try {
            // page_id and page_time are each sent only when set, so either one can be left out of
            // the request.
            if(param.page_id != null){
                requestParamsJSONObj.put("page_id", param.page_id);
            }

            if(param.page_time != null){
                requestParamsJSONObj.put("page_time", param.page_time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        List<NoticeModel> notices = null;

        try {
            // A "notices" key holding JSON null makes getJSONArray throw. The exception is printed
            // and the method falls through with notices still null.
            if(jsonObject != null && jsonObject.has("notices")){
                notices = NoticeModelParserUtil.parse(jsonObject.getJSONArray("notices"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T)notices;
    }
}
