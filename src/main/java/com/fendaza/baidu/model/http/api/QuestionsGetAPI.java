/*
 * Fetches the question list from "qa/questions.json". getQuestions sends the optional no_answer,
 * page and uid fields and returns the QuestionsReturnModel from parseResponse. doParse fills that
 * model with the parsed "questions" array and the "answered_count" and "unanswered_count" numbers.
 * Each is set only when present and not JSON null, so an absent one keeps the model's default
 * value.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.model.http.parseutils.QuestionModelParserUtil;
import com.fendaza.baidu.pojo.QuestionsReturnModel;
import com.fendaza.baidu.pojo.dto.QuestionsGetMethodParams;

import org.json.JSONObject;

/**
 * 领取问题列表
 */
public class QuestionsGetAPI
    extends BaseAPI
{
    private final String APP_API_METHOD_URL = "qa/questions.json";

    public QuestionsGetAPI(Context context){
        super(context);
    }

    public QuestionsReturnModel getQuestions(QuestionsGetMethodParams params){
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

        QuestionsGetMethodParams param = (QuestionsGetMethodParams)parameters;

        try {
            if(param.no_answer != null){
                requestParamsJSONObj.put("no_answer", param.no_answer);
            }

            if(param.page != null){
                requestParamsJSONObj.put("page", param.page);
            }

            if(param.uid != null){
                requestParamsJSONObj.put("uid", param.uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the sibling API classes, a failing put here returns null instead of the
            // partly filled request object.
            return null;
        }

        return requestParamsJSONObj;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        // A missing reply gives null, not an empty model.
        if(jsonObject == null){
            return null;
        }

        QuestionsReturnModel model = null;
        try {
            model = new QuestionsReturnModel();

            if(jsonObject.has("questions") && !jsonObject.isNull("questions")){
                model.questions = QuestionModelParserUtil.parse(jsonObject.getJSONArray("questions"));
            }

            if(jsonObject.has("answered_count") && !jsonObject.isNull("answered_count")){
                // getInt accepts numbers and numeric strings. Any other value throws, and the
                // whole result becomes null, dropping questions that were already parsed.
                model.answerCount = jsonObject.getInt("answered_count");
            }

            if(jsonObject.has("unanswered_count") && !jsonObject.isNull("unanswered_count")){
                model.unanswerCount = jsonObject.getInt("unanswered_count");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure returns null instead of a partly filled model.
            return null;
        }

        return (T)model;
    }
}
