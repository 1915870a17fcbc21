/*
 * Sends a login-info update for the account and turns the reply into a user model. update hands
 * the parameters to BaseAPI.requestPost, which calls getAPIUrl and prepareAPIParams to build and
 * sign the body. The reply text then goes to parseResponse, which calls doParse only when the
 * server reports success.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.UpdateLoginInfoMethodParams;

import org.json.JSONObject;

public class UpdateLoginInfoAPI extends BaseAPI {

    /**
     * Relative path that requestPost passes to the connection helper along with the body and
     * headers.
     */
    private final String APP_API_METHOD_URL = "account/profile/update-login-info.json";

    public UpdateLoginInfoAPI(Context context) {
        super(context);
    }

    public UserModel update(UpdateLoginInfoMethodParams params) {
        return parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        // Null inputs give null here instead of a partly filled body.
        if (rootParams == null || methodParams == null) {
            return null;
        } else {
            UpdateLoginInfoMethodParams params = (UpdateLoginInfoMethodParams) methodParams;

            try {
                // Each field is added only when it is non-null, so unset fields stay out of both
                // the body and the signature string that BaseAPI builds from it.
                if (params.area_code != null) {
                    rootParams.put("area_code", params.area_code);
                }
                if (params.mp != null) {
                    rootParams.put("mp", params.mp);
                }
                if (params.password != null) {
                    rootParams.put("password", params.password);
                }
                if (params.verify_code != null) {
                    rootParams.put("verify_code", params.verify_code);
                }
                if (params.user_type != null) {
                    rootParams.put("user_type", params.user_type);
                }
            } catch (Exception e) {
                // A failure on any put discards the whole body by returning null.
                e.printStackTrace();
                return null;
            }
            return rootParams;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jo) {
        if (jo == null) {
            return null;
        } else {
            UserModel userModel = null;
            try {
                // A reply without a "user" key yields null; a failure inside the user parser is
                // printed and also leaves the result null.
                if (jo.has("user")) {
                    userModel = UserModelParserUtil.parse(jo.getJSONObject("user"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (T) userModel;
        }
    }
}
