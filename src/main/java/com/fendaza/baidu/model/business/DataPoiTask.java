/*
 * Requests a DataPoiResultModel through DataPoiAPI.getDataPoi with the first DataPoiParams on a
 * background thread. If a callback is set, it passes the callback the error info and the result;
 * errors are not routed through ErrorTreat.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DataPoiAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.DataPoiResultModel;
import com.fendaza.baidu.pojo.dto.DataPoiParams;

import java.io.Serializable;

public class DataPoiTask extends AsyncTask<DataPoiParams,Void,DataPoiResultModel>{

	Context mContext;
	TaskOverCallback mCallback;
	DataPoiAPI api;

	public DataPoiTask(Context context,TaskOverCallback callback){
		mContext=context;
		mCallback=callback;
		api=new DataPoiAPI(mContext);
	}

	@Override
	protected DataPoiResultModel doInBackground(DataPoiParams... params) {
		// Only params[0] is used, so start must be given at least one DataPoiParams.
		return api.getDataPoi(params[0]);
	}

	@Override
	protected void onPostExecute(DataPoiResultModel dataPoiResultModel) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;

		if(mCallback!=null){
			// Index 0 is the error info and index 1 the result. The Serializable[] compiles
			// because both types implement Serializable.
			mCallback.onTaskOver(new Serializable[]{errorInfo,dataPoiResultModel});
		}
	}

	@SuppressLint("NewApi")
	public void start(DataPoiParams... params){
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService(),params);
		}else{
			execute(params);
		}
	}


}
