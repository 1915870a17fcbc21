/*
 * Upload target: a file_key, an upload_url and a JSONObject of params.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadServiceLicenseModel implements Serializable {
    public String file_key;
    public String upload_url;
    public JSONObject params;
}
