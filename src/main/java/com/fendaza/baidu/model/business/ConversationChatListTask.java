/*
 * Fetches a list of ConversationModel through ConversationsChatListAPI.get with the first
 * ConversationsChatListMethodParams on a background thread. It then passes the API's error info
 * and the list to the callback, and no ErrorTreat handling runs.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.ConversationsChatListAPI;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.pojo.dto.ConversationsChatListMethodParams;

import java.io.Serializable;
import java.util.List;

public class ConversationChatListTask
		extends
		AsyncTask<ConversationsChatListMethodParams, Void, List<ConversationModel>> implements Serializable {

	Context context;
	TaskOverCallback callback;
	ConversationsChatListAPI api;

	public ConversationChatListTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		api = new ConversationsChatListAPI(context);
	}

	@Override
	protected List<ConversationModel> doInBackground(
			ConversationsChatListMethodParams... params) {
		// Only params[0] is used, so an empty call to start throws here.
		return api.get(params[0]);
	}

	@Override
	protected void onPostExecute(List<ConversationModel> result) {
		// The callback is dereferenced without a null check, so it must be non-null. Object[] is
		// used because List is not a Serializable type.
		callback.onTaskOver(new Object[] { api.errorInfo, result });
	}

	@SuppressLint("NewApi")
	public void start(ConversationsChatListMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}

}
