/*
 * Fetches one user's detail model through UserDetailAPI on a background thread and reports it on
 * the main thread. Callers build the task with a context and callback, then call start once with
 * the request parameters.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.UserDetailAPI;
import com.fendaza.baidu.pojo.UserDetailModel;
import com.fendaza.baidu.pojo.dto.UserDetailMethodParams;

import java.io.Serializable;

// 获取用户详细信息

public class GetUserDetailTask extends
		AsyncTask<UserDetailMethodParams, Void, UserDetailModel> implements
		Serializable {

	UserDetailAPI api;
	TaskOverCallback callback;
	Context context;

	public GetUserDetailTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		api = new UserDetailAPI(context);
	}

	@Override
	protected UserDetailModel doInBackground(UserDetailMethodParams... params) {
		// Only params[0] is sent, and any further parameters are ignored.
		return api.get(params[0]);
	}

	@Override
	protected void onPostExecute(UserDetailModel result) {
		// The callback gets a two-element array with the API's error info at index 0 and the
		// fetched model at index 1.
		if (callback != null)
			callback.onTaskOver(new Serializable[] { api.errorInfo, result });
	}

	@SuppressLint("NewApi")
	public void start(UserDetailMethodParams... params) {
		// Runs on the shared executor when AppTools reports thread-pool support, and otherwise
		// uses plain execute. An AsyncTask instance can be started only once.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		else
			execute(params);
	}
	
}
