/*
 * Fetches the member's points record in the background and delivers it to a TaskOverCallback on
 * the main thread. doInBackground returns whatever MemberPointAPI.get() yields. onPostExecute
 * pairs that value with the error the API stored, as {errorInfo, model}. Unlike the parameterized
 * tasks, start() takes no arguments.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.MemberPointAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.MemberPointModel;

public class MemberPointsTask extends AsyncTask<Void, Void, MemberPointModel> {
    Context mContext;
    TaskOverCallback mCallback;
    MemberPointAPI api;

    public MemberPointsTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.api = new MemberPointAPI(mContext);
    }

    @Override
    protected MemberPointModel doInBackground(Void... params) {
        return api.get();
    }

    @Override
    protected void onPostExecute(MemberPointModel memberPointModel) {
        // Read after the background call has finished, so it reflects that request. Index 0 holds
        // the error and index 1 the model exactly as returned, null included.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // With no callback set, the result is discarded.
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[]{
                    errorInfo, memberPointModel
            });
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            // Runs on the shared executor when supported, otherwise on AsyncTask's default
            // execute.
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }

    }
}
