/*
 * Submits the chosen option for a question by posting option_id to
 * qa/questions/submit-answer.json. submitAnswer discards the parsed result, and doParse always
 * returns null.
 */
package com.fendaza.baidu.model.http.api;

import android.content.Context;

import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SubmitQuesAnswerParams;

import org.json.JSONObject;

/**
 * 提交题目答案.
 * 
 *
 */
public class SubmitQuestionAnswerAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "qa/questions/submit-answer.json";

	public SubmitQuestionAnswerAPI(Context context) {
		super(context);
	}

	public void submitAnswer(SubmitQuesAnswerParams params) {
		String resultStr = requestPost(params, true);
		parseResponse(resultStr);
	}
	
	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject paramsObj, T params) {
		if (paramsObj == null || params == null) {
			return paramsObj;
		}
		SubmitQuesAnswerParams realParams = (SubmitQuesAnswerParams) params;
		try {
			if (realParams.option_id!=null) {paramsObj.put("option_id", realParams.option_id);}
		} catch (Exception e) {
			e.printStackTrace();
			// Here a failure returns null instead of the partly filled body, unlike the other APIs
			// in this package.
			paramsObj = null;
		}
		return paramsObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T doParse(JSONObject json) {
		
		return (T)null;
	}

}
