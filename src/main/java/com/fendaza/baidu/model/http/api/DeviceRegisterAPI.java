/*
 * Registers the device with account/device/register.json and returns the user, token and umid
 * found in the reply. register sets the request headers, then posts the DTO, whose device ids are
 * nested in a device object next to the account fields and the app channel. doParse collects the
 * parsed parts into a raw Map keyed by user, token and umid, and leaves out any part the reply
 * lacks.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.TokenParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.dto.DeviceRegisterMethodParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceRegisterAPI extends BaseAPI {
    public DeviceRegisterAPI(Context context) {
        super(context);
    }

    public Map register(DeviceRegisterMethodParams params) {
        // A fresh map replaces headers on each call, so entries set earlier on this instance are
        // dropped.
        headers = new HashMap<String, String>();
        headers.put("X-SSL-Encrypt", "1");
        headers.put("X-OAuth-Client-ID", "YOUR_OAUTH_CLIENT_ID");

        // params must be non-null, since params.uid is read here; the flag passed to requestPost
        // is true only when the DTO carries a uid.
        return (Map) this.parseResponse(this.requestPost(params, (params.uid != null)));
    }

    private final String APP_API_METHOD_URL = "account/device/register.json";

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T dto) {
        if (params == null) {
            return params;
        }
        DeviceRegisterMethodParams p = null;
        if (dto != null) {
            p = (DeviceRegisterMethodParams) dto;
        } else {
            return params;
        }

        try {
            // The device object is always put, so with neither id set the request carries
            // "device": {}.
            JSONObject obj = new JSONObject();
            if (p.device_id != null) {
                obj.put("device_id", p.device_id);
            }
            if (p.android_id != null) {
                obj.put("android_id", p.android_id);
            }
            params.put("device", obj);

            if (p.uid != null) {
                params.put("uid", p.uid);
            }
            if (p.password != null) {
                params.put("password", p.password);
            }
            if (p.transaction_id != null) {
                params.put("transaction_id", p.transaction_id);
            }
            if (p.verify_code != null) {
                params.put("verify_code", p.verify_code);
            }
            if (p.data != null) {
                params.put("data", p.data);
            }
            if (p.umid != null) {
                params.put("umid", p.umid);
            }
            // A NameNotFoundException from the channel lookup is caught here, so the fields
            // already put are kept; a null channel leaves ref out.
            try {
                Object object = AppTools.getAppChannel(mContext);
                if (object != null) {
                    params.put("ref", String.valueOf(object));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject response) {
        Map map = null;
        if (response == null) {
            return null;
        }

        try {

            map = new HashMap();
            // has() does not exclude JSON null, so "user": null makes getJSONObject throw, and the
            // whole map becomes null.
            if (response.has("user")) {
                map.put("user", UserModelParserUtil.parse(response.getJSONObject("user")));
            }
            if (response.has("token")) {
                map.put("token", TokenParserUtil.parser(response.getJSONObject("token")));
            }
            if (response.has("device")) {
                JSONObject obj = response.getJSONObject("device");
                // umid is kept only when present, not JSON null and not the text null after
                // trimming, so " null " is skipped while "abc" is stored.
                if (obj.has("umid") && !obj.isNull("umid") && !obj.getString("umid").trim().equals("null")) {
                    map.put("umid", obj.getString("umid"));
                }
            }
        } catch (Exception e) {
            map = null;
            e.printStackTrace();
        }


        return (T) map;
    }
}
