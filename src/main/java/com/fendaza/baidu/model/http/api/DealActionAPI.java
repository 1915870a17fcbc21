/*
 * Reports an action on a deal to deal/action.json. action copies the DTO's set fields into the
 * request, turning the action_type and deny_type enums into integer codes through the util
 * classes. It ignores the reply, because doParse returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DealActionMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EDatingActionTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EDenyTypeUtil;

import org.json.JSONObject;

public class DealActionAPI extends BaseAPI {

    public DealActionAPI(Context context){super(context);}

    public void action(DealActionMethodParams params) {
        this.parseResponse(this.requestPost(params, true));
    }

    private final String APP_API_METHOD_URL = "deal/action.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        DealActionMethodParams p = null;
        if (dto != null) {
            p = (DealActionMethodParams) dto;
        } else {
            return params;
        }
        try {
            if (p.action_type != null) {
                // The request carries the integer code from EDatingActionTypeUtil, not the enum
                // name, so changing that mapping changes what is sent.
                params.put("action_type", EDatingActionTypeUtil.toInt(p.action_type));
            }
            if (p.rel_id != null) {
                params.put("rel_id", p.rel_id);
            }
            if (p.deal_sign_str != null) {
                params.put("deal_sign_str", p.deal_sign_str);
            }
            if (p.uid != null) {
                params.put("uid", p.uid);
            }
            if (p.deny_type != null){
                // deny_type likewise goes out as EDenyTypeUtil's integer code.
                params.put("deny_type", EDenyTypeUtil.toInt(p.deny_type));
            }
        } catch (Exception e) {
            // Failures are swallowed, and the params filled up to that point are returned.
            e.printStackTrace();

        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        return null;
    }
}
