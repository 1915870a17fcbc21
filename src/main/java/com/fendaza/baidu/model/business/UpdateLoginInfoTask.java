/*
 * Updates login information through UpdateLoginInfoAPI on a worker thread and hands back the
 * returned UserModel with the API's error state on the main thread. The api object carries
 * errorInfo from doInBackground to onPostExecute. No ErrorTreat step runs, and the class does not
 * implement Serializable; the import serves only the callback array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.UpdateLoginInfoAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.UpdateLoginInfoMethodParams;

import java.io.Serializable;

public class UpdateLoginInfoTask extends AsyncTask<UpdateLoginInfoMethodParams, Void, UserModel> {
    Context mContext;
    UpdateLoginInfoAPI api;
    TaskOverCallback mCallback;

    public UpdateLoginInfoTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;

        api = new UpdateLoginInfoAPI(mContext);
    }

    @Override
    protected UserModel doInBackground(UpdateLoginInfoMethodParams... params) {
        // Only params[0] is sent.
        return api.update(params[0]);
    }

    @Override
    protected void onPostExecute(UserModel user) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

        if (mCallback != null) {
            // Sent only when a callback exists: index 0 the error, index 1 the user.
            mCallback.onTaskOver(new Serializable[]{errorInfo, user});
        }
    }

    @SuppressLint("NewApi")
    public void start(UpdateLoginInfoMethodParams... param) {
        // Shared executor when AppTools reports thread-pool support, otherwise the default
        // execute; a task instance can be started only once.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), param);
        } else {
            execute(param);
        }
    }
}
