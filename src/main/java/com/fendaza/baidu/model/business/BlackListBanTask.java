/*
 * Sends a ban or cancel-ban request through BlackListBanAPI.banOrCancelBan with the first
 * BlackBanMethodParams on a background thread. On the UI thread, a nonzero error code that
 * ErrorTreat.isTreat accepts is handled centrally with the stored context. Only after that does
 * the callback receive the error info on its own.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.BlackListBanAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.BlackBanMethodParams;

import java.io.Serializable;

public class BlackListBanTask extends AsyncTask<BlackBanMethodParams,Void,Void> implements Serializable {


	Context mContext;
	TaskOverCallback mCallback;
	BlackListBanAPI api;

	public BlackListBanTask(Context context,TaskOverCallback callback){
		mContext=context;
		mCallback=callback;
		api=new BlackListBanAPI(mContext);
	}

	@Override
	protected Void doInBackground(BlackBanMethodParams... params) {
		// Only params[0] is used, so calling start with no arguments would throw here, and the
		// Void result carries nothing.
		api.banOrCancelBan(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// This is read after the request has finished, so it reflects the outcome of this call
		// only.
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
			// The array has a single element, the error info, which may be null.
			mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
		}
	}

	@SuppressLint("NewApi")
	public void start(BlackBanMethodParams... params){
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService(),params);
		}else{
			execute(params);
		}
	}


}
