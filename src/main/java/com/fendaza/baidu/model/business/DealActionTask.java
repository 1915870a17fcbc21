/*
 * Performs a DealActionAPI.action call with the first DealActionMethodParams on a background
 * thread. On the UI thread, a nonzero error code that ErrorTreat accepts is handled with the
 * stored context. The callback is then given the error info as a one-element array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DealActionAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DealActionMethodParams;

import java.io.Serializable;

public class DealActionTask extends AsyncTask<DealActionMethodParams, Void, Void> implements Serializable {

	Context context;
	TaskOverCallback callback;
	DealActionAPI api;

	public DealActionTask(Context context,TaskOverCallback callback){
		this.context=context;
		this.callback=callback;
		api=new DealActionAPI(context);
	}



	@Override
	protected Void doInBackground(DealActionMethodParams... params) {
		// Only params[0] is used, so an empty call to start throws here, and the Void result
		// carries nothing.
		api.action(params[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;
		if(errorInfo!=null){
			int errCode=errorInfo.errorCode;
			if(errCode!=0) {
				// A code of 0 is skipped, and a nonzero code is passed on only if isTreat returns
				// true for it.
				if(ErrorTreat.getInstance().isTreat(errCode)){
					ErrorTreat.getInstance().treat(errorInfo, context);
				}
			}
		}

		// The callback is not null-checked, so it must be non-null. The array may hold a null
		// error info.
		callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
	}

	@SuppressLint("NewApi")
	public void start(DealActionMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}

}
