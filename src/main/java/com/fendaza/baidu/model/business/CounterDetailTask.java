/*
 * Loads a CounterDetailModel through CounterDetailAPI with no input on a background thread. It
 * then passes the API's error info and the model to the callback, and errors are not routed
 * through ErrorTreat.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.CounterDetailAPI;
import com.fendaza.baidu.pojo.CounterDetailModel;

import java.io.Serializable;

public class CounterDetailTask extends AsyncTask<Void, Void, CounterDetailModel> implements Serializable{

	Context context;
	TaskOverCallback callback;
	CounterDetailAPI api;

	public CounterDetailTask(Context context, TaskOverCallback callback){
		this.context=context;
		this.callback=callback;
		api=new CounterDetailAPI(context);
	}
	
	@Override
	protected CounterDetailModel doInBackground(Void... params) {
		return api.get();
	}
	
	@Override
	protected void onPostExecute(CounterDetailModel result) {
		// The callback must be non-null because there is no check here. A Serializable[]
		// initializer compiles only because both ErrorInfo and CounterDetailModel are Serializable
		// types.
		callback.onTaskOver(new Serializable[] { api.errorInfo,result});
	}
	
	@SuppressLint("NewApi")
	public void start() {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			execute();
		}
	}

}
