/*
 * Fetches the coin log list in the background via CoinLogsAPI and hands it to a callback on the UI
 * thread. After the call, the error info held by the API instance is checked. A nonzero code that
 * ErrorTreat accepts is handled there first. The callback then gets the error info and the list as
 * a two-element array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.CoinLogsAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.CoinLogModel;

import java.io.Serializable;
import java.util.List;

/**
 * Get coin Logs.
 */
public class GetCoinLogsTask extends AsyncTask<Void, Void, List<CoinLogModel>>
		implements Serializable {

	Context mContext;
	TaskOverCallback mCallback;
    /** The call API. */
    CoinLogsAPI api;

	public GetCoinLogsTask(Context mContext, TaskOverCallback callback) {
		super();
		this.mContext = mContext;
		mCallback = callback;
        api = new CoinLogsAPI(mContext);
	}

	@Override
	protected List<CoinLogModel> doInBackground(Void... params) {
        // This runs off the UI thread; the API keeps its error info on itself, and onPostExecute
        // reads it afterwards.
        return api.getLogs();
	}

	@Override
	protected void onPostExecute(List<CoinLogModel> result) {

		BaseAPI.ErrorInfo errorInfo = api.errorInfo;

		// Treatment happens before the callback, so ErrorTreat's side effects take place before
		// the caller reacts to the same error.
		if (errorInfo != null && errorInfo.errorCode != 0) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
				ErrorTreat.getInstance().treat(errorInfo, mContext);
			}

		}

		if (mCallback != null) {
			mCallback.onTaskOver(new Object[] { errorInfo, result });
		}

	}
	
	@SuppressLint("NewApi")
	public void start(){
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			execute();
		}
	}
}
