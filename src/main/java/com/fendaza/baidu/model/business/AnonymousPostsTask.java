/*
 * Fetches a list of PostModel objects through AnonymousPostsAPI on a background thread and hands
 * it to a TaskOverCallback. The caller builds the task with a context and callback, then calls
 * start once with the query parameters. doInBackground runs the query, and onPostExecute passes
 * the API's error info and the list straight to the callback, with no ErrorTreat step.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.AnonymousPostsAPI;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.AnonymousPostsMethodParams;

import java.io.Serializable;
import java.util.List;

public class AnonymousPostsTask extends AsyncTask<AnonymousPostsMethodParams, Void, List<PostModel>> implements Serializable{
	Context context;
	TaskOverCallback callback;
	AnonymousPostsAPI api;

	public AnonymousPostsTask(Context context,TaskOverCallback callback) {
		this.context=context;
		this.callback=callback;
		api=new AnonymousPostsAPI(context);
	}
	
	@Override
	protected List<PostModel> doInBackground(AnonymousPostsMethodParams... params) {
		// Only the first parameter is used, so calling start with no arguments leaves params empty
		// and this index throws.
		return api.get(params[0]);
	}
	
	@Override
	protected void onPostExecute(List<PostModel> postModels) {
		if (callback != null) {
			// Index 0 holds whatever error info the API object kept from this call, and index 1
			// holds the list.
			callback.onTaskOver(new Object[] { api.errorInfo,postModels });
		}
	}
	
	@SuppressLint("NewApi")
	public void start(AnonymousPostsMethodParams... params) {
		if (AppTools.isSupportThreadPool()){
			executeOnExecutor(ExecutorHelper.getExecutorService(),params);
		}else{
			execute(params);
		}
	}
}
