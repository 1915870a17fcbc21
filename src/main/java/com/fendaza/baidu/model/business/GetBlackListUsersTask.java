/*
 * Loads the blacklisted users in the background and returns them to a callback together with the
 * API's error info. Before the callback runs, a nonzero error code that ErrorTreat reports it can
 * handle is passed to ErrorTreat with the stored context. Shared error handling therefore happens
 * before the caller sees the result. start takes no arguments because the request needs none.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.BlackListUsersAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UserModel;

import java.io.Serializable;
import java.util.List;

public class GetBlackListUsersTask extends
		AsyncTask<Void, Void, List<UserModel>> implements Serializable {

	Context mContext;

	TaskOverCallback mCallback;
    /** The call API. */
    BlackListUsersAPI api;

	public GetBlackListUsersTask(Context context, TaskOverCallback callback) {
		super();
		mContext = context;
		mCallback = callback;
        api = new BlackListUsersAPI(mContext);
	}

	@Override
	protected List<UserModel> doInBackground(Void... params) {
		
		return api.getBlackList();
	}

	@Override
	protected void onPostExecute(List<UserModel> users) {

		BaseAPI.ErrorInfo errorInfo = api.errorInfo;

		// Code 0 counts as success and skips error handling, and a null errorInfo is skipped as
		// well.
		if (errorInfo != null && errorInfo.errorCode != 0) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
				// treat the error code
				ErrorTreat.getInstance().treat(errorInfo, mContext);
			}
		}

		if (mCallback != null) {
			// ErrorTreat has already acted by this point; element 0 is the error info and element
			// 1 the user list.
			mCallback.onTaskOver(new Object[] { errorInfo, users});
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
