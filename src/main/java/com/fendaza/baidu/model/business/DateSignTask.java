/*
 * Calls DateSignAPI.sign with the first PostDateOrGiftSignUpOrCancelParams on a background thread,
 * and the class is marked deprecated. When the call finishes, a nonzero error code that
 * ErrorTreat.isTreat accepts is handled with the stored context. The callback then receives the
 * error info as a one-element array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DateSignAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

@Deprecated
public class DateSignTask extends AsyncTask<PostDateOrGiftSignUpOrCancelParams, Void, Void> {
	
	Context context;
	TaskOverCallback callback;
	DateSignAPI api;
	
	public DateSignTask(Context context,TaskOverCallback callback){
		this.context=context;
		this.callback=callback;
		api=new DateSignAPI(context);
	}

	@Override
	protected Void doInBackground(PostDateOrGiftSignUpOrCancelParams... params) {
		// Only params[0] is used, and the outcome is left on api.errorInfo for onPostExecute.
		api.sign(params[0]);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		BaseAPI.ErrorInfo errorInfo=api.errorInfo;
		
		if(errorInfo!=null){
			int errCode=errorInfo.errorCode;
			if(errCode!=0) {
				// An errorCode of 0 skips handling, and a nonzero code is treated only when
				// isTreat returns true for it.
				if(ErrorTreat.getInstance().isTreat(errCode)){
					ErrorTreat.getInstance().treat(errorInfo, context);
				}
			}
		}
		
		// The callback is not null-checked here, so the task needs a non-null callback or this
		// line throws on the UI thread.
		callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
	}
	
	@SuppressLint("NewApi")
	public void start(PostDateOrGiftSignUpOrCancelParams... params) {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}

}
