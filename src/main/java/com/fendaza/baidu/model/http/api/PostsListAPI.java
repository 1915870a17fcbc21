/*
 * Fetches a filtered, paged list of posts from "posts/list.json". get turns a
 * PostsListMethodParams into request JSON and returns the list of PostModel that parseResponse
 * yields. prepareAPIParams copies each non-null filter. It converts the enum-typed fields to
 * integers through the matching toInt helpers and the Boolean flags to 1 or 0, and it always adds
 * page_id 0. doParse reads the reply's "posts" array through PostModelParserUtil and returns null
 * if the reply or the key is missing or the parse fails.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.PostModelParserUtil;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.PostsListMethodParams;
import com.fendaza.baidu.pojo.enums.utils.EAgeLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.EDatingTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EFilterTypeUtil;
import com.fendaza.baidu.pojo.enums.utils.EIncomeLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.ESchoolUtil;
import com.fendaza.baidu.pojo.enums.utils.ETallLevelUtil;
import com.fendaza.baidu.pojo.enums.utils.EWeightLevelUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 微博返回
 */
public class PostsListAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "posts/list.json";

    public PostsListAPI(Context context){
        super(context);
    }

    public List<PostModel> get(PostsListMethodParams params){
        String response = requestPost(params, true);
        return parseResponse(response);
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject requestParamsJSONObj, T parameters) {
        if(requestParamsJSONObj == null || parameters == null){
            return requestParamsJSONObj;
        }

        PostsListMethodParams param = (PostsListMethodParams)parameters;

        try {

            if(param.order_by != null){
                requestParamsJSONObj.put("order_by", param.order_by);
            }

            // page_id is written as 0 on every request, whatever the parameters hold. The only
            // paging values taken from the parameters are page and page_time.
            requestParamsJSONObj.put("page_id", 0);

            if(param.page != null){
                requestParamsJSONObj.put("page", param.page);
            }

            if(param.page_time != null){
                requestParamsJSONObj.put("page_time", param.page_time);
            }

            if(param.post_type != null){
                // Enum-typed filters go through their util's toInt, so the server receives integer
                // codes. Changing a code means changing that util, not this method.
                requestParamsJSONObj.put("post_type", EFilterTypeUtil.toInt(param.post_type));
            }

            if(param.age != null){
                requestParamsJSONObj.put("age", EAgeLevelUtil.toInt(param.age));
            }

            if(param.tall != null){
                requestParamsJSONObj.put("tall", ETallLevelUtil.toInt(param.tall));
            }

            if(param.weight != null){
                requestParamsJSONObj.put("weight", EWeightLevelUtil.toInt(param.weight));
            }

            if(param.education != null){
                requestParamsJSONObj.put("education", ESchoolUtil.toInt(param.education));
            }

            if(param.date_type_id != null){
                requestParamsJSONObj.put("date_type_id", EDatingTypeUtil.toInt(param.date_type_id));
            }

            if(param.has_photo != null){
                // Boolean flags are sent as integers: has_photo = true becomes "has_photo": 1, and
                // false becomes 0. A null leaves the key out entirely.
                if(param.has_photo){
                    requestParamsJSONObj.put("has_photo", 1);
                }else{
                    requestParamsJSONObj.put("has_photo", 0);
                }
            }

            if(param.video != null){
                if(param.video){
                    requestParamsJSONObj.put("video", 1);
                }else{
                    requestParamsJSONObj.put("video", 0);
                }
            }

            if(param.vip != null){
                if(param.vip){
                    requestParamsJSONObj.put("vip", 1);
                }else{
                    requestParamsJSONObj.put("vip", 0);
                }
            }

            if(param.idc_verify != null){
                if(param.idc_verify){
                    requestParamsJSONObj.put("idc_verify", 1);
                }else{
                    requestParamsJSONObj.put("idc_verify", 0);
                }
            }

            // location_0 and location_1 are copied as they are, with no conversion.
            if(param.location_0 != null){
                requestParamsJSONObj.put("location_0", param.location_0);
            }

            if(param.location_1 != null){
                requestParamsJSONObj.put("location_1", param.location_1);
            }

            if(param.married != null){
                if(param.married){
                    requestParamsJSONObj.put("married", 1);
                }else{
                    requestParamsJSONObj.put("married", 0);
                }
            }

            if(param.income != null){
                requestParamsJSONObj.put("income", EIncomeLevelUtil.toInt(param.income));
            }

            if(param.uid != null){
                requestParamsJSONObj.put("uid", param.uid);
            }

            if(param.stick_id != null){
                requestParamsJSONObj.put("stick_id", param.stick_id);
            }

            // tyrant_level is sent as given, unlike age, tall and the other level filters, which
            // go through toInt.
            if(param.tyrant_level != null){
                requestParamsJSONObj.put("tyrant_level", param.tyrant_level);
            }

            if(param.verify != null){
                if(param.verify){
                    requestParamsJSONObj.put("verify", 1);
                }else{
                    requestParamsJSONObj.put("verify", 0);
                }
            }

            // Key order does not matter here, because JSONObject keys are unordered and each put
            // replaces any earlier value for the same key.
            if(param.page_size != null){
                requestParamsJSONObj.put("page_size", param.page_size);
            }
        } catch (Exception e) {
            // A throw from any put or toInt stops the remaining fields from being added. The
            // partly filled object is still returned.
            e.printStackTrace();
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {

        List<PostModel> models = null;
        try {
            // There is no isNull check, so a JSON-null "posts" makes getJSONArray throw, which
            // leaves models null.
            if(jsonObject != null && jsonObject.has("posts")){
                models = PostModelParserUtil.parse(jsonObject.getJSONArray("posts"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T)models;
    }
}
