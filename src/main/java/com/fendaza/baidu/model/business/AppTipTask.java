/*
 * Loads an AppTipModel through APPTipAPI from the first TipMethodParams on a background thread.
 * When the load finishes, the UI thread first lets the shared ErrorTreat handler act on a nonzero
 * code it accepts, then passes the error info and the model to the callback. Each instance runs
 * once, started through start.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.APPTipAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.AppTipModel;
import com.fendaza.baidu.pojo.dto.TipMethodParams;

import java.io.Serializable;

public class AppTipTask extends AsyncTask<TipMethodParams, Void, AppTipModel> implements Serializable {

	Context context;
	TaskOverCallback callback;
	APPTipAPI api;


	public AppTipTask(Context context, TaskOverCallback callback){
		this.context=context;
		this.callback=callback;
		api=new APPTipAPI(context);
	}


	@Override
	protected AppTipModel doInBackground(TipMethodParams... params) {
		return api.load(params[0]);
	}


	@Override
	protected void onPostExecute(AppTipModel result) {
		// onPostExecute runs on the UI thread after doInBackground returns, so this reads the
		// error info the load left on the API object.
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;
		if(errorInfo!=null){
			int errCode=errorInfo.errorCode;
			if(errCode!=0) {
				// A code of 0 skips handling entirely, and a nonzero code reaches treat only if
				// isTreat accepts it; otherwise only the callback sees the error.
				if (ErrorTreat.getInstance().isTreat(errCode)){
					ErrorTreat.getInstance().treat(errorInfo,context);
				}
			}
		}
		if(callback!=null) {
			// Index 0 is the error info, which may be null as the check above allows, and index 1
			// is the loaded model.
			callback.onTaskOver(new Serializable[]{errorInfo, result});
		}
	}

	@SuppressLint("NewApi")
	public void start(TipMethodParams... params){
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService(),params);
		}else{
			execute(params);
		}
	}



}
