/*
 * Checks through ConversationsCheckAPI whether a new conversation exists, using the first
 * ConversationsCheckMethodParams. It then reports the Boolean result together with the API's error
 * info, and no ErrorTreat handling runs.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.ConversationsCheckAPI;
import com.fendaza.baidu.pojo.dto.ConversationsCheckMethodParams;

import java.io.Serializable;

/**
 * 检测是否有新会话
 * */
public class CheckNewConversationTask extends
		AsyncTask<ConversationsCheckMethodParams, Void, Boolean> implements Serializable {

	Context context;
	TaskOverCallback callback;
	ConversationsCheckAPI api;

	public CheckNewConversationTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		api = new ConversationsCheckAPI(context);
	}

	@Override
	protected Boolean doInBackground(ConversationsCheckMethodParams... params) {
		// Only params[0] is used, so start must be given at least one argument.
		return api.check(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The callback is not null-checked here, so the constructor must receive a non-null
		// callback. Index 0 is the error info and index 1 the Boolean.
		callback.onTaskOver(new Serializable[] { api.errorInfo, result });
	}

	@SuppressLint("NewApi")
	public void start(ConversationsCheckMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}

}
