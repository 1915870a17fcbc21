/*
 * Fetches the banner list through BannerListAPI on a background thread without any input, then
 * passes the API's error info and the list to the callback. No ErrorTreat handling runs here, so
 * the callback alone must react to errors.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.BannerListAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.Banner;

import java.util.List;

public class BannerListTask extends AsyncTask<Void,Void,List<Banner>>{

	Context mContext;
	TaskOverCallback mCallback;
	BannerListAPI api;

	public BannerListTask(Context context,TaskOverCallback callback){
		mContext=context;
		mCallback=callback;
		api=new BannerListAPI(mContext);
	}

	@Override
	protected List<Banner> doInBackground(Void... params) {
		return api.getBanners();
	}

	@Override
	protected void onPostExecute(List<Banner> banners) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;

		//callback
		if(mCallback!=null){
			// Index 0 is the error info, and index 1 is the list exactly as getBanners returned
			// it.
			mCallback.onTaskOver(new Object[]{errorInfo,banners});
		}
	}

	/**
	 * start takes no arguments because the task's parameter type is Void.
	 */
	@SuppressLint("NewApi")
	public void start(){
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService());
		}else{
			execute();
		}
	}
}
