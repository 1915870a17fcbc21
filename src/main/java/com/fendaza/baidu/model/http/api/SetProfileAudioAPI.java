/*
 * Posts a file_key and a time to the profile audio endpoint as a logged-in request;
 * prepareAPIParams copies whichever of the two is set into the root JSON, and doParse returns
 * null, so setAudio hands nothing back.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetProfileAudioParams;

import org.json.JSONObject;

/**
 * 设置个人语音介绍. Only the error info matters.
 */
public class SetProfileAudioAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/profile/set-audio.json";

    public SetProfileAudioAPI(Context context) {
        super(context);
    }

    public void setAudio(SetProfileAudioParams params) {
        parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            // With no params the root is returned unchanged and neither field is sent.
            return rootParams;
        }
        SetProfileAudioParams p = (SetProfileAudioParams) methodParams;
        try {
            // file_key and time are independent; a null one is omitted, so either can be sent
            // without the other.
            if (p.file_key != null) {rootParams.put("file_key", p.file_key);}
            if (p.time != null) {rootParams.put("time", p.time);}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootParams;
    }

    @Override
    protected <T> T doParse(JSONObject jo) {
        return null;
    }
}
