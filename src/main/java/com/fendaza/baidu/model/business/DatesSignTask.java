/*
 * Calls DatesSignAPI.sign with the first DatesSignMethodParams on a background thread. On the UI
 * thread, a nonzero error code that ErrorTreat accepts is handled with the stored context first.
 * Then, if a callback is set, it receives the error info alone.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DatesSignAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DatesSignMethodParams;

import java.io.Serializable;

public class DatesSignTask extends AsyncTask<DatesSignMethodParams, Void, Void> implements Serializable {

	Context context;
	TaskOverCallback callback;
	DatesSignAPI api;

	public DatesSignTask(Context context, TaskOverCallback callback){
		this.context=context;
		this.callback=callback;
		api=new DatesSignAPI(context);
	}


	@Override
	protected Void doInBackground(DatesSignMethodParams... params) {
		// Only params[0] is used, and the result of the call is read afterwards from
		// api.errorInfo.
		api.sign(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;
		if(errorInfo!=null){
			int errCode=errorInfo.errorCode;
			if(errCode!=0) {
				// ErrorTreat runs before the callback, so by the time the callback is notified any
				// shared handling for the code has already happened.
				if(ErrorTreat.getInstance().isTreat(errCode)){
					ErrorTreat.getInstance().treat(errorInfo, context);
				}
			}
		}
		if(callback!=null) {
			// The single element is the error info, which may be null.
			callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
		}
	}

	@SuppressLint("NewApi")
	public void start(DatesSignMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}

}
