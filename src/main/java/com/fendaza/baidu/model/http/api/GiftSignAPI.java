/*
 * Sends a sign-up or cancellation for a post to posts/gift/sign.json. sign posts post_id, ref_id
 * and is_cancel, passes the reply to parseResponse and discards the result. doParse here returns
 * null, and the class reads nothing from the response body.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

import org.json.JSONObject;

/**
 * 送礼报名或取消
 *
 */
@Deprecated
public class GiftSignAPI extends BaseAPI {
    private final String APP_API_METHOD_URL = "posts/gift/sign.json";

    public GiftSignAPI(Context context) {
        super(context);
    }

    public void sign(PostDateOrGiftSignUpOrCancelParams params) {
        String result = super.requestPost(params, true);

        super.parseResponse(result);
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

        PostDateOrGiftSignUpOrCancelParams p = (PostDateOrGiftSignUpOrCancelParams)requestParams;

        try {
            // Each of the three fields is added only when non-null; is_cancel is sent as whatever
            // value the params hold.
            if(p.post_id!=null) {
                rootJSON.put("post_id", p.post_id);
            }
            if(p.ref_id!=null) {
                rootJSON.put("ref_id", p.ref_id);
            }
            if(p.is_cancel!=null){
                rootJSON.put("is_cancel", p.is_cancel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return rootJSON;
    }

    @Override
    protected <T> T doParse(JSONObject rootJSON) {
        // Returns null without reading any response field.
        return null;
    }
}
