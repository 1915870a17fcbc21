/*
 * Requests a captcha for a mobile number. The number is RSA-encrypted into an X-Session-ID request
 * header, a GET is sent through the inherited BaseAPI machinery, and a reply header of the same
 * name is read back. That header is Base64-decoded, RSA-decrypted with the same embedded key
 * string, trimmed to its outermost JSON object and searched for a "code" value. Only
 * registerCaptcha does real work; the overrides supply the endpoint path and otherwise return
 * null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;
import android.util.Base64;

import com.fendaza.baidu.common.helper.RSAHelper;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CaptchaRegisterAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "captcha/register";

    public CaptchaRegisterAPI(Context context) {
        super(context);
    }

    /**
     * Returns the "code" string from the decrypted reply header. It returns null when decoding,
     * decryption or JSON parsing fails, or when the object has no non-null "code". Each call
     * replaces the inherited headers map, so headers from an earlier request on this instance are
     * not carried into this one.
     */
    public String registerCaptcha(Map<String, Object> params, String mobile) {
        headers = new HashMap<String , String>();
        headers.put("X-OAuth-Client-ID", "YOUR_CLIENT_ID");

        try {
            byte[] encodeBytes = RSAHelper.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGaTmdsAJYThTWsSUjb6BDFHPU\ndGMFzzwinnWAD5MlPTCCbTn8FA/JC3QnmVnVjElncmFBA6JgnRL5x7Yxk6you9Dy\nlLenLOC/mFO5lTihJWH9lRrzriSgZUxGbat1nZAGHHrxDI/UZ97YzPAnqLUanpjI\nYSjYe4wj6wPwZ48CNQIDAQAB", mobile);
            // Base64.DEFAULT inserts line breaks into long output; stripping CR and LF keeps the
            // value on a single line, as an HTTP header value must be.
            String X_SESSION_ID = Base64.encodeToString(encodeBytes, Base64.DEFAULT).replaceAll("\r|\n", "");
            LogUtils.SystemOut("+++ xSessionId = "+X_SESSION_ID);
            headers.put("X-Session-ID", X_SESSION_ID);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> returnHeaders = new ArrayList<String>();
        returnHeaders.add("X-Session-ID");
        // The value array is sized to match the list of header names, so slot 0 is the one read
        // back as the reply's X-Session-ID after requestGet returns.
        String[] returnHeadersValue = new String[returnHeaders.size()];
        requestGet(params, returnHeaders, returnHeadersValue);

        String XSessionIdStr = returnHeadersValue[0];
        LogUtils.SystemOut("++ XSessionIdStr = "+XSessionIdStr);
        try {
            byte[] decode = Base64.decode(XSessionIdStr, Base64.DEFAULT);
            byte[] decrypt = RSAHelper.decrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGaTmdsAJYThTWsSUjb6BDFHPU\ndGMFzzwinnWAD5MlPTCCbTn8FA/JC3QnmVnVjElncmFBA6JgnRL5x7Yxk6you9Dy\nlLenLOC/mFO5lTihJWH9lRrzriSgZUxGbat1nZAGHHrxDI/UZ97YzPAnqLUanpjI\nYSjYe4wj6wPwZ48CNQIDAQAB", decode);
            String codeJson = new String(decrypt);
            LogUtils.SystemOut("-- codeJson received, length = "+codeJson.length());

            if (codeJson != null && codeJson.length() > 0) {
                // Trimming to the first '{' and the last '}' drops any text around the JSON; for
                // example ab{"code":"1234"}cd becomes {"code":"1234"}. Without such a pair the
                // whole string is parsed, JSONObject throws, and the method ends with null.
                int indexFrontJsonStart = codeJson.indexOf("{");
                int indexBackJsonStart = codeJson.lastIndexOf("}");

                if (indexFrontJsonStart >= 0 && indexBackJsonStart > indexFrontJsonStart) {
                    codeJson = codeJson.substring(indexFrontJsonStart, indexBackJsonStart + 1);
                }

                JSONObject jsonObject = new JSONObject(codeJson);
                if (jsonObject != null && jsonObject.has("code") && !jsonObject.isNull("code")) {
                    String codeVal = jsonObject.getString("code");
                    LogUtils.SystemOut("++ 验证码 code received");
                    return codeVal;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T tParams) {
        return null;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        return null;
    }
}
