/*
 * Sends location parameters to RetrieveLocationAPI on a background thread and passes the string
 * array it returns straight to the callback on the main thread. The API's error info is not
 * forwarded.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.RetrieveLocationAPI;
import com.fendaza.baidu.pojo.dto.JudgeGEOMethodParams;

import java.io.Serializable;

// 判断地理位置
public class JudgeGEOTask extends
		AsyncTask<JudgeGEOMethodParams, Void, String[]> implements Serializable {

	RetrieveLocationAPI api;
	TaskOverCallback callback;
	Context context;

	public JudgeGEOTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		api = new RetrieveLocationAPI(context);
	}

	@Override
	protected String[] doInBackground(JudgeGEOMethodParams... params) {
		// Only params[0] is used, and the array goes back exactly as the API returned it.
		return api.judgeGEO(params[0]);
	}

	@Override
	protected void onPostExecute(String[] grids) {
		// The callback is skipped when none was given, and otherwise receives the grids array
		// itself.
		if (callback != null)
			callback.onTaskOver(grids);
	}

	@SuppressLint("NewApi")
	public void start(JudgeGEOMethodParams... params) {
		// Uses the shared executor when thread pools are supported, and otherwise uses plain
		// execute.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		else
			execute(params);
	}

}
