/*
 * Submits a gift through GiftSubmitAPI on a background thread. On the main thread, recognised
 * error codes first go to ErrorTreat, and the error info is then handed to the callback if one was
 * given.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GiftSubmitAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.GiftSubmitMethodParams;

import java.io.Serializable;

public class GiftSubmitTask extends AsyncTask<GiftSubmitMethodParams, Void, Void> implements Serializable{

	GiftSubmitAPI api;
	TaskOverCallback mCallback;
	Context mContext;

	public GiftSubmitTask(Context context, TaskOverCallback callback){
		mContext = context;
		mCallback = callback;
		api = new GiftSubmitAPI(mContext);
	}

	@Override
	protected Void doInBackground(GiftSubmitMethodParams... params) {
		// Only params[0] is submitted, and the outcome is left in api.errorInfo for onPostExecute.
		api.submitGift(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		BaseAPI.ErrorInfo errorInfo = api.errorInfo;
		// ErrorTreat is applied before the callback runs, and a null error or a zero code is
		// skipped.
		if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
			ErrorTreat.getInstance().treat(errorInfo, mContext);

		// The callback gets a one-element array that holds the error info, which may be null.
		if (mCallback != null)
			mCallback.onTaskOver(new BaseAPI.ErrorInfo[] {errorInfo});
	}

	@SuppressLint("NewApi")
	public void start(GiftSubmitMethodParams... params){
		// Uses the shared executor when thread pools are supported, and otherwise uses plain
		// execute.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);	
		else
			execute(params);
	}
}
