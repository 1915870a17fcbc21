/*
 * Downloads the file at one URL through DownloadFileUtil on a background thread, then hands that
 * same URL to the callback on the main thread. The URL is fixed in the constructor, so start takes
 * no arguments.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.DownloadFileUtil;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;

public class GifDownloadTask extends AsyncTask<Void, Void, String> {

	Context mContext;
	TaskOverCallback mCallback;
	String mUrl;
	
	public GifDownloadTask(Context context, TaskOverCallback callback, String url) {
		mContext = context;
		mCallback = callback;
		mUrl = url;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		DownloadFileUtil.getInstance(mContext).download(mUrl);
		// The URL is returned whatever download did, because its result is not kept, so this value
		// says nothing about success.
		return mUrl;
	}
	
	@Override
	protected void onPostExecute(String url) {
		if (mCallback != null)
			mCallback.onTaskOver(new String[] { url });
	}

	@SuppressLint("NewApi")
	public void start() {
		// Uses the shared executor when thread pools are supported, and otherwise uses plain
		// execute.
		if (AppTools.isSupportThreadPool())
			executeOnExecutor(ExecutorHelper.getExecutorService());
		else
			execute();
	}

}
