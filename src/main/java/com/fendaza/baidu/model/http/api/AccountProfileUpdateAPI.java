/*
 * Sends profile edits to account/profile/update.json and returns the updated user. update posts
 * AccountProfileUpdateMethodParams. prepareAPIParams always requests the user back and copies each
 * non-null field, renaming some fields and converting enum fields to integer codes. doParse reads
 * the returned user object with UserModelParserUtil. Null fields are left out of the request.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.AccountProfileUpdateMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EDatingTargetUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.AccountProfileUpdateAPI.java
 * @Description: 修改用户信息
 *                交互API：account/profile/update.json
 */
public class AccountProfileUpdateAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/profile/update.json";

    public AccountProfileUpdateAPI(Context context) {
        super(context);
    }

    public UserModel update(AccountProfileUpdateMethodParams params){
        String jsonResult = requestPost(params,true);
        return (UserModel) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        if (params != null && entity != null){
            AccountProfileUpdateMethodParams methodParams = (AccountProfileUpdateMethodParams) entity;
            try {
                // return_user is set to true on every call, and doParse relies on a user key being
                // in the reply.
                params.put("return_user",true);

                // The nickname field is sent under the shorter name nick.
                if (methodParams.nickname != null)
                    params.put("nick",methodParams.nickname);
                if (methodParams.user_type != null)
                    params.put("user_type",methodParams.user_type);

                // With both image keys set, each is sent under its own name. With only
                // file_key_original set, its value is sent as file_key, so file_key_original is
                // never sent alone. For example, file_key=null and original="k1" gives {file_key:
                // "k1"}.
                if (methodParams.file_key != null){
                    params.put("file_key",methodParams.file_key);
                    if (methodParams.file_key_original != null)
                        params.put("file_key_original",methodParams.file_key_original);
                }else if (methodParams.file_key_original != null){
                    params.put("file_key",methodParams.file_key_original);
                }

                if (methodParams.file_url != null)
                    params.put("file_url",methodParams.file_url);
                if (methodParams.age != null)
                    params.put("age",methodParams.age);
                if (methodParams.tall != null)
                    params.put("tall",methodParams.tall);
                if (methodParams.weight != null)
                    params.put("weight",methodParams.weight);

                // The enum-valued fields date_target, school and firstdate are converted to
                // integer codes by their util classes before sending.
                if (methodParams.date_target != null)
                    params.put("date_target", EDatingTargetUtil.toInt(methodParams.date_target));

                if (methodParams.location != null)
                    params.put("location",methodParams.location);
                if (methodParams.married != null)
                    params.put("married",methodParams.married);
                if (methodParams.income != null)
                    params.put("income",methodParams.income);
                if (methodParams.school != null)
                    params.put("school", ESchoolUtil.toInt(methodParams.school));

                if (methodParams.firstdate != null)
                    params.put("firstdate",EDatingTypeUtil.toInt(methodParams.firstdate));
                if (methodParams.complete != null)
                    params.put("complete",methodParams.complete);

            }catch (Exception e){
                // A failed put skips the remaining fields, but the partly built params are still
                // returned.
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj != null){
            try{
                // doParse returns null when the reply has no user key, when the key's value is not
                // an object, or when the user parser throws.
                if (jObj.has("user")){
                    return (T) UserModelParserUtil.parse(jObj.getJSONObject("user"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
