/*
 * Parses questions, with their options and answers, into QuestionModel objects. parse runs
 * parseModel over each element of a JSON array and keeps non-null results; parseModel fills the id
 * and title, then builds Option and Answer arrays from the nested options and answers arrays. Any
 * exception inside parseModel drops only that question, whereas an exception from reading the
 * outer array makes parse return null.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.QuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionModelParserUtil {

    /**
     * Returns null for a null array and an empty list for an empty array.
     */
    public static List<QuestionModel> parse(JSONArray questionArray) {
        if(questionArray == null) {
            return null;
        }

        try {
            List<QuestionModel> qml = new ArrayList<QuestionModel>();
            for(int i = 0; i < questionArray.length(); i++) {
                JSONObject questionObj = questionArray.getJSONObject(i);
                QuestionModel qm = parseModel(questionObj);
                if(qm != null) {
                    qml.add(qm);
                }
            }
            return qml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static QuestionModel parseModel(JSONObject questionJSONObj) {
        if(questionJSONObj == null) {
            return null;
        }

        try {
            QuestionModel qm = new QuestionModel();
            // id is read with has alone, without the isNull guard used for title, so "id": null
            // makes getInt throw and the question is dropped.
            if(questionJSONObj.has("id")) {
                qm.id = questionJSONObj.getInt("id");
            }
            if(questionJSONObj.has("title") && !questionJSONObj.isNull("title")) {
                qm.title = questionJSONObj.getString("title");
            }
            if(questionJSONObj.has("options") && !questionJSONObj.isNull("options")) {
                JSONArray optionArray = questionJSONObj.getJSONArray("options");
                if(optionArray != null) {
                    // The options array is sized to the JSON array length and filled by index, so
                    // positions match JSON order, and a slot whose element is null stays null, so
                    // consumers must allow null entries. An empty JSON array gives a zero-length
                    // array rather than leaving the field unset, unlike the string arrays in the
                    // other parsers.
                    QuestionModel.Option[] options = new QuestionModel.Option[optionArray.length()];
                    for (int i = 0; i < optionArray.length(); i++) {
                        JSONObject optionJSONObj = optionArray.getJSONObject(i);
                        if (optionJSONObj == null) {
                            continue;
                        }
                        QuestionModel.Option option = new QuestionModel.Option();
                        if (optionJSONObj.has("id")) {
                            option.option_id = optionJSONObj.getInt("id");
                        }
                        if (optionJSONObj.has("title")) {
                            option.option_title = optionJSONObj.getString("title");
                        }
                        options[i] = option;
                    }
                    qm.options = options;
                }
            }
            if(questionJSONObj.has("answers") && !questionJSONObj.isNull("answers")) {
                JSONArray answerArray = questionJSONObj.getJSONArray("answers");
                if(answerArray != null) {
                    // Answers use the same index-for-index layout as options; an answer object
                    // missing id, uid or option_id keeps that field at its default.
                    QuestionModel.Answer[] answers = new QuestionModel.Answer[answerArray.length()];
                    for (int i = 0; i < answerArray.length(); i++) {
                        JSONObject answerJSONObj = answerArray.getJSONObject(i);
                        if (answerJSONObj == null) {
                            continue;
                        }
                        QuestionModel.Answer answer = new QuestionModel.Answer();
                        if (answerJSONObj.has("id")) {
                            answer.answer_id = answerJSONObj.getInt("id");
                        }
                        if (answerJSONObj.has("uid")) {
                            answer.answer_uid = answerJSONObj.getInt("uid");
                        }
                        if (answerJSONObj.has("option_id")) {
                            answer.answer_option_id = answerJSONObj.getInt("option_id");
                        }
                        answers[i] = answer;
                    }
                    qm.answers = answers;
                }
            }
            return qm;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
