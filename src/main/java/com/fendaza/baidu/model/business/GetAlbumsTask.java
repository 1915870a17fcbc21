/*
 * Fetches a user's photo album list in the background through PhotoAlbumListAPI and reports it to
 * a callback. The constructor creates the API object, and doInBackground passes the first
 * parameter object to it. onPostExecute then reads the error info that the same API instance
 * recorded during the call and delivers it with the album model as a two-element array. No error
 * code is routed to ErrorTreat here.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PhotoAlbumListAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.PhotoAlbumModel;
import com.fendaza.baidu.pojo.dto.GetAlbumMethodParams;

import java.io.Serializable;

/**
 * Obtain user albums.
 */
public class GetAlbumsTask extends
		AsyncTask<GetAlbumMethodParams, Void, PhotoAlbumModel> {

    /** Context. */
	Context mContext;
    /** Callback. */
	TaskOverCallback mCallback;
    /** The call API. */
    PhotoAlbumListAPI api;

	/**
	 * Constructor.
	 * @param context context
	 * @param callback callback
	 */
	public GetAlbumsTask(Context context, TaskOverCallback callback) {
		mContext = context;
		mCallback = callback;
        api = new PhotoAlbumListAPI(mContext);
	}

	@Override
	protected PhotoAlbumModel doInBackground(GetAlbumMethodParams... params) {
        // start must receive at least one parameter object, because only params[0] is read and any
        // others are ignored.
        return api.get(params[0]);
	}

	@Override
	protected void onPostExecute(PhotoAlbumModel photoAlbumModel) {
		// The error info is read from the API instance after the request has finished; callers
		// read element 0 as the error info and element 1 as the album model.
		BaseAPI.ErrorInfo errorInfo = api.errorInfo;
		// callback
		if (mCallback != null) {
			mCallback.onTaskOver(new Serializable[] { errorInfo, photoAlbumModel });
		}
	}
	
	@SuppressLint("NewApi")
	public void start(GetAlbumMethodParams... params){
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}
}
