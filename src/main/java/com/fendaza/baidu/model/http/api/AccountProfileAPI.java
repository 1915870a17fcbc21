/*
 * Loads the current user's profile from account/profile.json. get posts an empty BaseParams, and
 * prepareAPIParams adds nothing to it. doParse builds a UserProfileModel from the user and social
 * sub-objects, using the two parser utilities.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.SocialModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.UserProfileModel;
import com.fendaza.baidu.pojo.dto.BaseParams;

import org.json.JSONObject;

/**
 * @FileName: com.fendaza.baidu.model.http.api.AccountProfileAPI
 * @Description: 获取用户信息接口
 * 交互API：account/profile.json
 */
public class AccountProfileAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "account/profile.json";

    public AccountProfileAPI(Context context) {
        super(context);
    }

    public UserProfileModel get(){
        String jsonResult = requestPost(new BaseParams(),true);
        return (UserProfileModel) parseResponse(jsonResult);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject params, T entity){

        return params;
    }

    @Override
    protected <T> T doParse(JSONObject jObj){
        if (jObj != null){
            try {
                UserProfileModel profileModel = new UserProfileModel();

                // Each section is optional, so a missing user or social key leaves that field
                // unset. A present key whose value is not an object throws, and the whole parse
                // then returns null.
                if (jObj.has("user")){
                    profileModel.user = UserModelParserUtil.parse(jObj.getJSONObject("user"));
                }
                if (jObj.has("social")){
                    profileModel.socials = SocialModelParserUtil.parse(jObj.getJSONObject("social"));
                }

                return (T) profileModel;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
