/*
 * Base for JSON-over-HTTPS endpoints: each subclass supplies a path, adds its own fields to the
 * request and parses the success reply. requestPost merges system fields with the endpoint fields
 * and writes an MD5 signature into the headers. It then adds the stored token as Authorization and
 * sends everything through RemoteConnHelper. parseResponse rebuilds errorInfo and calls doParse
 * only when the reply's "result" is true. The headers map and errorInfo are instance state shared
 * across calls, so errorInfo describes only the most recent parseResponse.
 */
package com.fendaza.baidu.model.http.api.sup;

import android.content.Context;
import android.os.Build;

import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DateFormatUtil;
import com.fendaza.baidu.common.tools.MD5Util;
import com.fendaza.baidu.model.http.RemoteConnHelper;
import com.fendaza.baidu.model.preference.TokenPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.pojo.TokenModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intro: 基本的API方法处理接口
 */
public abstract class BaseAPI implements Serializable {

    /**
     * errorCode 0 means no error was recorded. The value -2 marks a blank reply, an unparsable
     * one, or one without "result". Other values copy the server's error_code. grantTypeArray and
     * mustLevel are filled only on a failed result.
     */
    public static class ErrorInfo implements Serializable {
        public static final int HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL = -2; //请求失败

        public int errorCode = 0;
        public String errorMsg;
        public String[] grantTypeArray;
        public Integer mustLevel;
    }

    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 头部信息
     */
    protected Map<String, String> headers;
    /**
     * 全局变量数据仓库
     */
    protected UserSetPreferences mUserSetPreferences;

    /**
     * 结果对象
     */
    public ErrorInfo errorInfo;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public BaseAPI(Context context) {
        mContext = context;
        mUserSetPreferences = UserSetPreferences.getInstance(mContext);
    }

    /**
     * 公共系统参数打包
     *
     * @param sandbox_email 沙盒
     * @return 系统参数JSON格式
     */
    protected synchronized JSONObject prepareSystemParams(Boolean needUserParams,
                                                          String sandbox_email) {
        JSONObject rootParams = new JSONObject();
        try {
            rootParams.put("appver", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            rootParams.put("reqtime", DateFormatUtil.getCurrentTime());
            rootParams.put("requa", AppConstant.RunningConfig.REQUA);
            rootParams.put("reqsign", "md5");
            rootParams.put("reqmodel", Build.MODEL + " " + Build.VERSION.RELEASE);

            if (sandbox_email != null) {
                rootParams.put("sandbox_email", sandbox_email);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return rootParams;
    }

    /**
     * Post发送请求
     *
     * @param methodParams 特定业务参数内容
     * @param <T>          方法数据实例化
     */
    protected <T> String requestPost(T methodParams, Boolean isLogin) {
        // With null parameters, nothing is sent and null is returned.
        if (methodParams == null) {
            return null;
        } else {
            // The body is built before setCommonHeaders, so the signature headers and the
            // Authorization header are both in the same map handed to the helper.
            String jsonString = preparePostBody(methodParams, isLogin);

            setCommonHeaders();
            return RemoteConnHelper.getInstance().sendPostForHttps(
                    getAPIUrl(),
                    jsonString,
                    headers,
                    AppTools.isDebug(mContext));
        }
    }

    /**
     * Get方式请求
     */
    protected <T> String requestGet(Map<String, Object> params,
                                    List<String> returnHeaders,
                                    String[] returnHeadersValue) {

        // No signature is computed for GET; only the token header is set, and the map may still
        // hold headers from an earlier POST on this instance.
        setCommonHeaders();
        return RemoteConnHelper.getInstance().sendGetForHttps(
                getAPIUrl(),
                params,
                headers,
                returnHeaders,
                returnHeadersValue,
                AppTools.isDebug(mContext));
    }

    /**
     * 获取API路径
     *
     * @return API路径
     */
    protected abstract String getAPIUrl();

    /**
     * 拼接Post的参数
     *
     * @return post json string
     */
    protected synchronized <T> String preparePostBody(T methodParams,
                                                      Boolean isLogin) {
        if (methodParams == null) {
            return null;
        } else {
            // methodParams must extend BaseParams, or this cast throws.
            BaseParams noTokenParams = (BaseParams) methodParams;

            if (headers == null) {
                headers = new HashMap<>();
            }
            // Locks the shared headers map while the body is built and the signature written. The
            // method is also synchronized on the instance.
            synchronized (headers) {
                //添加公共系统参数
                JSONObject rootParams = prepareSystemParams(isLogin, noTokenParams.sandbox_email);
                if (rootParams == null) {
                    return null;
                }

                //添加API业务参数
                rootParams = prepareAPIParams(rootParams, methodParams);
                if (rootParams != null) {
                    //添加头部公共信息
                    Iterator<String> temit = rootParams.keys();
                    // The array is sized from length(), so it holds exactly the keys the iterator
                    // returns.
                    String[] tempKeys = new String[rootParams.length()];
                    int j = 0;
                    while (temit.hasNext()) {
                        String key = temit.next();
                        tempKeys[j] = key;
                        j++;
                    }
                    // Keys are sorted ascending; for example, {uid:7, appver:a, reqsign:md5} is
                    // signed as "appver=a&reqsign=md5&uid=7&" followed by the _secret_ entry.
                    tempKeys = sortParamsArray(tempKeys);

                    try {
                        StringBuffer querySB = new StringBuffer();
                        for (int i = 0; i < tempKeys.length; i++) {
                            Object o = rootParams.get(tempKeys[i]);
                            // Nested objects and arrays never enter the signature string.
                            if (o instanceof JSONObject || o instanceof JSONArray) {
                                continue;
                            } else {
                                if (o instanceof Boolean) {
                                    Boolean b = (Boolean) o;
                                    // Booleans are signed as 1 or 0, while the JSON body keeps
                                    // true or false.
                                    querySB.append(tempKeys[i] + "=" + (b ? 1 : 0) + "&");
                                } else {
                                    querySB.append(tempKeys[i] + "=" + o + "&");
                                }
                            }
                        }
                        querySB.append("_secret_=YOUR_API_SECRET");
                        String sign = MD5Util.getStringMD5(querySB.toString());
                        // The MD5 of the joined string goes into X-Request-Signature, replacing
                        // any signature left in the map from an earlier call.
                        headers.put("X-Request-Signature", sign);
                        headers.put("X-Client-ID", "YOUR_CLIENT_ID");
                    } catch (Exception e) {
                    }
                }

                return rootParams.toString();
            }
        }
    }

    /**
     * 拼接API的参数
     *
     * @return 系统和业务参数的JSONObject对象
     */
    protected abstract <T> JSONObject prepareAPIParams(JSONObject rootParams,
                                                       T methodParams);

    /**
     * 解析网络请求的数据
     *
     * @param response 请求的数据
     */
    protected <T> T parseResponse(String response) {
        T baseInfo = null;
        // errorInfo is replaced on every call, so errors from an earlier request do not carry into
        // this one.
        errorInfo = new ErrorInfo();

        //分析返回数据内容
        if (response == null || response.trim().length() == 0) {
            errorInfo.errorCode = ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL;
            errorInfo.errorMsg = null;
        } else {
            try {
                JSONObject jo = new JSONObject(response);

                // isSuccess has already copied error_code and error; this branch adds grant_types
                // and level.
                if (!isSuccess(jo)) {
                    if (jo.has("grant_types") && !jo.isNull("grant_types")) {
                        JSONArray ja = jo.getJSONArray("grant_types");
                        if (ja != null && ja.length() > 0) {
                            errorInfo.grantTypeArray = new String[ja.length()];
                            for (int i = 0; i < errorInfo.grantTypeArray.length; i++) {
                                errorInfo.grantTypeArray[i] = ja.getString(i);
                            }
                        }
                    }
                    if (jo.has("level") && !jo.isNull("level")) {
                        errorInfo.mustLevel = jo.getInt("level");
                    }
                } else {
                    baseInfo = doParse(jo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A code already set by isSuccess is kept; otherwise a parse failure, such as
                // non-JSON text, becomes -2.
                if (errorInfo.errorCode == 0) {
                    errorInfo.errorCode = ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL;
                }
            }
        }
        return baseInfo;
    }

    /**
     * 业务数据解析
     *
     * @param jo JSONObject格式数据
     */
    protected abstract <T> T doParse(JSONObject jo);

    /**
     * 判断结果是否是成功
     *
     * @param jo 对比数据
     * @return 是否成功
     */
    protected Boolean isSuccess(JSONObject jo) {
        if (jo == null) {
            return false;
        } else {
            try {
                if (jo.has("result")) {
                    Boolean b = jo.getBoolean("result");
                    if (!b && jo.has("error_code")) {
                        errorInfo.errorCode = jo.getInt("error_code");
                        if (jo.has("error")) {
                            errorInfo.errorMsg = jo.getString("error");
                        }
                    }
                    return jo.getBoolean("result");
                } else {
                    errorInfo.errorCode = ErrorInfo.HTTP_BROADCAST_ERROR_CODE_REQUEST_FAIL;
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 设置公共头部信息
     */
    private void setCommonHeaders() {
        // The token is read from preferences on every request. If any part is missing, no
        // Authorization header is added, and a header set by an earlier call stays in the map.
        TokenModel tm = TokenPreferences.getInstance(mContext).getTokenModel();
        if (tm != null && tm.token_type != null && tm.access_token != null) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("Authorization", tm.token_type + " " + tm.access_token);
        }
    }

    /**
     * Sorts ascending in place with a bubble sort using case-sensitive String.compareTo, and
     * returns the same array. For example, {reqtime, appver, mp} becomes {appver, mp, reqtime}.
     * Adjacent pairs that include a null are left unswapped.
     */
    private synchronized String[] sortParamsArray(String[] paramsArray) {
        for (int i = 0; i < paramsArray.length; i++) {
            for (int j = 0; j < paramsArray.length - i - 1; j++) {
                String temp = paramsArray[j];
                String temp1 = paramsArray[j + 1];
                if (temp != null && temp1 != null) {
                    int compareResult = temp.compareTo(temp1);
                    if (compareResult > 0) {
                        paramsArray[j] = temp1;
                        paramsArray[j + 1] = temp;
                    }
                }

            }
        }
        return paramsArray;
    }
}
