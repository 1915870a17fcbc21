/*
 * Sends a gift sign-up request through GiftSignAPI on a background thread. Back on the main
 * thread, it lets ErrorTreat handle any error code it recognises and then passes the API's error
 * info to the callback.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GiftSignAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

// 礼物报名
@Deprecated
public class GiftSignTask extends AsyncTask<PostDateOrGiftSignUpOrCancelParams, Void, Void>{

	GiftSignAPI api;
	TaskOverCallback callback;
	Context context;
	
	public GiftSignTask(Context context, TaskOverCallback callback){
		this.context = context;
		this.callback = callback;
		api = new GiftSignAPI(context);
	}
	
	@Override
	protected Void doInBackground(PostDateOrGiftSignUpOrCancelParams... params) {
		// 报名
		api.sign(params[0]);
		// Nothing is returned. The outcome is read from api.errorInfo in onPostExecute.
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		BaseAPI.ErrorInfo errorInfo = api.errorInfo;
		// ErrorTreat runs only for present, nonzero codes that it reports as handled, so a zero
		// code is skipped.
		if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode))	
			ErrorTreat.getInstance().treat(errorInfo, context);
		// The error info is passed even when it is null, wrapped in a one-element array.
		callback.onTaskOver(new BaseAPI.ErrorInfo[]{ errorInfo });
	}
	
	@SuppressLint("NewApi")
	public void start(PostDateOrGiftSignUpOrCancelParams... params){
		// Uses the shared executor when thread pools are supported, and otherwise uses plain
		// execute.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);	
		else
			execute(params);
	}
	
}
