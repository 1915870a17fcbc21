/*
 * Calls CheckDatesWaitAPI.check on a background thread and passes the Integer it returns to the
 * callback. No error info is forwarded and no ErrorTreat handling runs, so the callback sees only
 * the number.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.CheckDatesWaitAPI;

import java.io.Serializable;

public class CheckDatesWaitTask extends AsyncTask<Void,Void,Integer> implements Serializable{
	
	
	Context context;
	TaskOverCallback callback;
	CheckDatesWaitAPI api;
	
	public CheckDatesWaitTask(Context context,TaskOverCallback callback){
		this.context=context;
		this.callback=callback;
		api=new CheckDatesWaitAPI(context);
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		return api.check();
	}
	
	@Override
	protected void onPostExecute(Integer result) {

		if(callback!=null) {
			// The array holds only this Integer, and the API's errorInfo is not included.
			callback.onTaskOver(new Integer[]{result});
		}
	}
	
	@SuppressLint("NewApi")
	public void start(){
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService());
		}else{
			execute();
		}
	}

}
