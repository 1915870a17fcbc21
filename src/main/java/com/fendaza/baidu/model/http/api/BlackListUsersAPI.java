/*
 * Lists blacklisted users from account/blacklist/users.json. getBlackList posts an empty
 * BaseParams, and doParse converts the users array into a UserModel list with UserModelParserUtil.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import java.util.List;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.BlackListUsersAPI.java
 * @Description: 获取黑名单用户列表
 *                交互API：account/blacklist/users.json
 */
public class BlackListUsersAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/blacklist/users.json";

    public BlackListUsersAPI(Context context) {
        super(context);
    }

    public List<UserModel> getBlackList(){
        String jsonResult = requestPost(new BaseParams(),true);
        return (List<UserModel>) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity) {
        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj) {
        if (jObj != null){
            try{
                // The isNull check also catches a users key that holds JSON null, which would
                // otherwise make getJSONArray throw. A missing users value and a null one both
                // return null rather than an empty list.
                if (jObj.has("users") && !jObj.isNull("users")){
                    return (T) UserModelParserUtil.parse(jObj.getJSONArray("users"));
                }else
                    return null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
