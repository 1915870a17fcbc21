/*
 * Fetches one user's detail data by uid and assembles it into a UserDetailModel. The model holds
 * the user, photos, dates, verification entries, and a question-and-answer block with match
 * values. The user, photos, dates and questions go to the shared parser utilities. Verification
 * entries and match values are read inline.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PhotoModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.PostModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.QuestionModelParserUtil;
import com.fendaza.baidu.model.http.parseutils.UserModelParserUtil;
import com.fendaza.baidu.pojo.UserDetailModel;
import com.fendaza.baidu.pojo.VerifyModel;
import com.fendaza.baidu.pojo.dto.UserDetailMethodParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDetailAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "users/detail.json";

    public UserDetailAPI(Context context) {
        super(context);
    }

    public UserDetailModel get(UserDetailMethodParams params) {
        return parseResponse(requestPost(params, true));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject rootParams, T methodParams) {
        if (rootParams == null || methodParams == null) {
            return rootParams;
        } else {
            UserDetailMethodParams param = (UserDetailMethodParams) methodParams;

            try {
                // Without a uid, the request carries only the system parameters.
                if (param.uid != null) {
                    rootParams.put("uid", param.uid);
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
            UserDetailModel userDetailModel = null;
            try {
                // Every section is optional: a key that is absent or JSON null leaves its field
                // unset rather than failing.
                userDetailModel = new UserDetailModel();
                //用户类
                if (jo.has("user") && !jo.isNull("user")) {
                    userDetailModel.user = UserModelParserUtil.parse(jo.getJSONObject("user"));
                }

                //照片数组
                if (jo.has("photos") && !jo.isNull("photos")) {
                    userDetailModel.photos = PhotoModelParserUtil.parse(jo.getJSONArray("photos"));
                }

                //约会数组
                if (jo.has("dates") && !jo.isNull("dates")) {
                    userDetailModel.dates = PostModelParserUtil.parse(jo.getJSONArray("dates"));

                }

                //验证数组
                if (jo.has("verifies") && !jo.isNull("verifies")) {
                    JSONArray ja = jo.getJSONArray("verifies");
                    // An empty array leaves verifies null, not an empty list.
                    if (ja != null && ja.length() > 0) {
                        List<VerifyModel> verifies = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject tempObj = ja.getJSONObject(i);
                            VerifyModel vm = new VerifyModel();
                            if (tempObj.has("fname") && !tempObj.isNull("fname")) {
                                vm.fname = tempObj.getString("fname");
                            }
                            if (tempObj.has("fvideo") && !tempObj.isNull("fvideo")) {
                                vm.fvideo = tempObj.getString("fvideo");
                            }
                            if (tempObj.has("paid") && !tempObj.isNull("paid")) {
                                // paid and has_video arrive as integers, and any non-zero value
                                // means true; for example, 2 gives true and 0 gives false.
                                vm.paid = tempObj.getInt("paid") != 0;
                            }
                            if (tempObj.has("has_video") && !tempObj.isNull("has_video")) {
                                vm.hasVideo = tempObj.getInt("has_video") != 0;
                            }

                            // Each array element yields one model even when all four keys are
                            // missing, so list positions match the reply.
                            verifies.add(vm);
                        }
                        userDetailModel.verifies = verifies;
                    }
                }

                //QA结构
                if (jo.has("qa") && !jo.isNull("qa")) {
                    JSONObject qaObj = jo.getJSONObject("qa");
                    if (qaObj != null) {
                        //问题数组
                        if (qaObj.has("questions") && !qaObj.isNull("questions")) {
                            userDetailModel.questionList = QuestionModelParserUtil.parse(qaObj.getJSONArray("questions"));
                        }
                        //匹配系数
                        if (qaObj.has("match") && !qaObj.isNull("match")) {
                            JSONArray matchArray = qaObj.getJSONArray("match");
                            if (matchArray != null) {
                                // The array is sized to the reply and filled in order; for
                                // example, a match of [3, 5] gives {3, 5}.
                                Integer[] match = new Integer[matchArray.length()];
                                for (int i = 0; i < matchArray.length(); i++) {
                                    match[i] = matchArray.getInt(i);
                                }
                                userDetailModel.qaMatch = match;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other endpoints, a failure in any section, such as a wrong type under
                // a key, discards the whole model and returns null.
                return null;
            }
            return (T) userDetailModel;
        }
    }
}
