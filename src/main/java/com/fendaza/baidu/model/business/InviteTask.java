/*
 * Sends an invitation through InviteAPI on a background thread and hands the API's error info to
 * the callback on the main thread. Errors are not passed to ErrorTreat here, so only the callback
 * sees them.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.InviteAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.InviteMethodParams;

import java.io.Serializable;

public class InviteTask extends AsyncTask<InviteMethodParams, Void, Void> implements Serializable {

	InviteAPI api;
	TaskOverCallback mCallback;
	Context mContext;

	public InviteTask(Context context, TaskOverCallback callback){
		mContext = context;
		mCallback = callback;
		api = new InviteAPI(mContext);

	}

	@Override
	protected Void doInBackground(InviteMethodParams... params) {
		// Only params[0] is sent, and the outcome is read from api.errorInfo once the task
		// finishes.
		api.invite(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// The callback is skipped when none was given, and otherwise gets a one-element error info
		// array.
		if (mCallback != null)
			mCallback.onTaskOver(new BaseAPI.ErrorInfo[] {api.errorInfo});
	}

	@SuppressLint("NewApi")
	public void start(InviteMethodParams... params){
		// Uses the shared executor when thread pools are supported, and otherwise uses plain
		// execute.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);	
		else
			execute(params);
	}
}
