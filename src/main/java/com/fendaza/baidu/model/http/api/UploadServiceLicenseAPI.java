/*
 * Asks the server for an upload slot for one file action type and returns where and how to upload.
 * The reply gives a target URL, a file key and a JSON object of extra parameters, all held in an
 * UploadServiceLicenseModel.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UploadServiceLicenseModel;
import com.fendaza.baidu.pojo.dto.UploadServiceLicenseMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EUploadFileCodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServiceLicenseAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "upload/service/license.json";

    public UploadServiceLicenseAPI(Context context) {
        super(context);
    }

    public UploadServiceLicenseModel get(UploadServiceLicenseMethodParams params) {
        return parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            // Unlike the login-info update, null inputs pass the system parameters through
            // unchanged, so the request is still sent with no action type.
            return rootParams;
        } else {
            UploadServiceLicenseMethodParams param = (UploadServiceLicenseMethodParams) methodParams;
            try {
                if (param.action_type != null) {
                    // The enum goes out as the integer from EUploadFileCodeUtil.toInt, so it
                    // enters the signature string as a number.
                    rootParams.put("action_type", EUploadFileCodeUtil.toInt(param.action_type));
                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // The model is created before any key is read, so a success reply that lacks every key
            // still yields a non-null model with empty fields. A JSONException keeps the fields
            // that were set before it.
            UploadServiceLicenseModel usm = new UploadServiceLicenseModel();
            try {
                if (jo.has("upload_url")) {
                    usm.upload_url = jo.getString("upload_url");
                }
                if (jo.has("file_key")) {
                    usm.file_key = jo.getString("file_key");
                }
                // Kept as the raw JSONObject; a JSON null under "params" leaves the field unset.
                if (jo.has("params") && !jo.isNull("params")) {
                    usm.params = jo.getJSONObject("params");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return (T) usm;
        }
    }
}
