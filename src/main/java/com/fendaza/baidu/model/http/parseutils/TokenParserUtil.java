/*
 * Converts a token response into a TokenModel, copying access_token, token_type and refresh_token
 * and turning the relative expires_in into an absolute deadline at parse time.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.pojo.TokenModel;

import org.json.JSONObject;

public class TokenParserUtil {

    public static TokenModel parser(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }

        try {
            TokenModel tm = new TokenModel();

            if(jsonObject.has("access_token")) {
                tm.access_token = jsonObject.getString("access_token");
            }

            if(jsonObject.has("token_type")) {
                tm.token_type = jsonObject.getString("token_type");
            }

            // The deadline is the current time from DateFormatUtil plus expires_in times 1000, so
            // an expires_in of 7200 adds 7200000. A negative value adds nothing, so the deadline
            // equals the parse time, and a missing key leaves token_deadline at its default.
            if(jsonObject.has("expires_in")) {
                long expires_in = jsonObject.getLong("expires_in");
                long token_deadline = DateFormatUtil.getCurrentTime();
                if(expires_in >= 0L) {
                    token_deadline += expires_in * 1000L;
                }
                tm.token_deadline = token_deadline;
            }

            if(jsonObject.has("refresh_token")) {
                tm.refresh_token = jsonObject.getString("refresh_token");
            }

            return tm;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



}
