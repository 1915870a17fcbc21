/*
 * Deletes a conversation through DeleteConversationAPI on a background thread and reports only the
 * resulting error info. doInBackground returns nothing, so onPostExecute reads the API's
 * errorInfo, lets ErrorTreat handle nonzero codes it claims, and then calls the callback if one
 * was given.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DeleteConversationAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DeleteConvMethodParams;

import java.io.Serializable;

public class DeleteConversationTask extends AsyncTask<DeleteConvMethodParams, Void, Void> implements
        Serializable {

    DeleteConversationAPI api;
    Context mContext;
    TaskOverCallback mCallback;

    public DeleteConversationTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.api = new DeleteConversationAPI(mContext);
    }

    @Override
    protected Void doInBackground(DeleteConvMethodParams... params) {
        // The outcome of the delete is not returned; it is visible afterwards only through
        // api.errorInfo.
        api.delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        BaseAPI.ErrorInfo info = api.errorInfo;
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, mContext);
        }

        // A null callback is allowed here, so the task can run without anyone listening for
        // completion.
        if (mCallback != null) {
            // The one-element array carries just the error info, which may itself be null.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{info});
        }
    }

    @SuppressLint("NewApi")
    public void start(DeleteConvMethodParams... params) {
        // The shared ExecutorHelper pool is used when AppTools reports thread-pool support;
        // otherwise AsyncTask's plain execute runs the task.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
