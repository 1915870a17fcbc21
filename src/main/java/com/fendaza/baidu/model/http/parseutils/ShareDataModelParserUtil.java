/*
 * Reads a share payload (content text, picture URL and source URL) from a JSON object into a
 * ShareDataModel, leaving absent keys at their defaults; a null object or any exception while
 * reading yields null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.ShareDataModel;

import org.json.JSONObject;

public class ShareDataModelParserUtil {

    public static ShareDataModel parse(JSONObject object) {
        if(object == null) {
            return null;
        }

        try {
            ShareDataModel sdm = new ShareDataModel();
            if (object.has("content")) {
                sdm.content = object.getString("content");
            }
            if (object.has("pic_url")) {
                sdm.pic_url = object.getString("pic_url");
            }
            if (object.has("src_url")) {
                sdm.src_url = object.getString("src_url");
            }
            return sdm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
