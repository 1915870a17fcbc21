/*
 * Fetches a list of photos in the background for the given query through PhotosListAPI. It returns
 * the list to a callback together with the API's error info. Only the first parameter reaches the
 * API. The callback is called directly on the UI thread, so it must be non-null.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PhotosListAPI;
import com.fendaza.baidu.pojo.PhotoModel;
import com.fendaza.baidu.pojo.dto.PhotoListMethodParams;

import java.io.Serializable;
import java.util.List;

/**
 * Get the list of photos.
 */
public class GetPhotosListTask extends AsyncTask<PhotoListMethodParams, Void, List<PhotoModel>> implements Serializable {

    /** Context. */
	Context context;
    /** Callback. */
	TaskOverCallback callback;
    /** The call API. */
    PhotosListAPI api;

	public GetPhotosListTask(Context context, TaskOverCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
        api = new PhotosListAPI(context);
	}

	@Override
	protected List<PhotoModel> doInBackground(PhotoListMethodParams... params) {
		// An AsyncTask runs only once, so the API instance and its error info hold only this
		// request's outcome.
		return api.getList(params[0]);
	}

	@Override
	protected void onPostExecute(List<PhotoModel> result) {
		// Element 0 is the error info and element 1 the photo list; no ErrorTreat handling happens
		// first.
		callback.onTaskOver(new Object[]{api.errorInfo, result});
	}
	
	@SuppressLint("NewApi")
	public void start(PhotoListMethodParams... params){
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}
}
