/*
 * Sends a purchase request through AssetPurchaseAPI on a background thread and reports only its
 * outcome. The task result is Void, so the outcome travels through the API object's errorInfo.
 * onPostExecute passes a nonzero code that ErrorTreat accepts to ErrorTreat with the context, then
 * gives the callback a one-element array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.AssetPurchaseAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;

import java.io.Serializable;

public class AssetPurchaseTask extends AsyncTask<AssetPurchaseMethodParams,Void,Void> implements Serializable {

	Context mContext;
	TaskOverCallback mCallback;
	AssetPurchaseAPI api;

	public AssetPurchaseTask(Context context,TaskOverCallback callback){
		mContext=context;
		mCallback=callback;
		api=new AssetPurchaseAPI(mContext);
	}

	@Override
	protected Void doInBackground(AssetPurchaseMethodParams... params) {
		// Only params[0] is sent, and success or failure is read afterwards from api.errorInfo.
		api.buy(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;
		if(errorInfo!=null){
			int errCode=errorInfo.errorCode;
			if(errCode!=0) {
				if(ErrorTreat.getInstance().isTreat(errCode)){
					ErrorTreat.getInstance().treat(errorInfo, mContext);
				}
			}
		}
		if(mCallback!=null){
			// The single element is the error info, which may be null, so callers must allow for
			// that.
			mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
		}
	}

	/**
	 * The NewApi suppression covers executeOnExecutor, which runs only when
	 * AppTools.isSupportThreadPool() returns true; otherwise plain execute() is used. An AsyncTask
	 * runs only once, so calling start a second time on the same instance throws.
	 */
	@SuppressLint("NewApi")
	public void start(AssetPurchaseMethodParams... params){
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService(),params);
		}else{
			execute(params);
		}
	}


}
