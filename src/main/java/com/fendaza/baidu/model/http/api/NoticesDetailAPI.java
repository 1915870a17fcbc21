/*
 * Fetches one in-site notice from "notices/detail.json". getDetail posts a
 * NoticeDetailMethodParams, copying its notice_id into the request JSON when it is set, and
 * returns what parseResponse yields. doParse builds a NoticeDetailResultModel from the reply's
 * "notice" and "policy" objects through NoticeModelParserUtil and NoticePolicyModelParserUtil.
 * Either key may be absent, which leaves that field unset.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.NoticeModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.NoticePolicyModelParserUtil;
import com.fendaza.baidu.pojo.NoticeDetailResultModel;
import com.fendaza.baidu.pojo.dto.NoticeDetailMethodParams;

import org.json.JSONObject;

/**
 * 站内通知详情
 */
public class NoticesDetailAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "notices/detail.json";

    public NoticesDetailAPI(Context context){
        super(context);
    }

    public NoticeDetailResultModel getDetail(NoticeDetailMethodParams params){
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

        NoticeDetailMethodParams param = (NoticeDetailMethodParams)parameters;

        try {
            if(param.notice_id != null){
                requestParamsJSONObj.put("notice_id", param.notice_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // A missing reply body gives null rather than an empty model.
        if(jsonObject == null){
            return null;
        }

        NoticeDetailResultModel detailModel = new NoticeDetailResultModel();

        try {
            // has() is also true for a key mapped to JSON null. In that case getJSONObject throws,
            // and the catch below turns the whole result into null, discarding a notice that was
            // already parsed.
            if(jsonObject.has("notice")){
                detailModel.notice = NoticeModelParserUtil.parse(jsonObject.getJSONObject("notice"));
            }

            if(jsonObject.has("policy")){
                detailModel.policy = NoticePolicyModelParserUtil.parse(jsonObject.getJSONObject("policy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // This is an unchecked cast: T is inferred from the caller, so getDetail receives the
        // value as a NoticeDetailResultModel.
        return (T)detailModel;
    }
}
