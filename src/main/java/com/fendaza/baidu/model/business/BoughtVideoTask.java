/*
 * Loads the VideoModel list through BoughtVideosAPI with no input on a background thread. Back on
 * the UI thread, a nonzero error code that ErrorTreat accepts is handled there first, and then the
 * callback gets the error info and the list.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.BoughtVideosAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.VideoModel;

import java.io.Serializable;
import java.util.List;

public class BoughtVideoTask extends AsyncTask<Void,Void,List<VideoModel>> implements Serializable{

	Context mContext;
	TaskOverCallback mCallback;
	BoughtVideosAPI api;

	public BoughtVideoTask(Context context,TaskOverCallback callback){
		mContext=context;
		mCallback=callback;
		api=new BoughtVideosAPI(mContext);
	}

	@Override
	protected List<VideoModel> doInBackground(Void... params) {
		return api.getBoughtVideos();
	}

	@Override
	protected void onPostExecute(List<VideoModel> videoModels) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;

		if(errorInfo!=null){
			int errCode=errorInfo.errorCode;
			if(errCode!=0) {
				// ErrorTreat acts before the callback, so any shared reaction to this code has
				// already run by the time the callback sees it. An errorCode of 0 never gets here.
				if(ErrorTreat.getInstance().isTreat(errCode)){
					ErrorTreat.getInstance().treat(errorInfo, mContext);
				}
			}
		}

		if(mCallback!=null){
			// Index 0 is the error info, and index 1 is the list as getBoughtVideos returned it.
			mCallback.onTaskOver(new Object[]{errorInfo,videoModels});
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
