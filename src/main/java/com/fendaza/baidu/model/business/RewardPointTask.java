/*
 * Asks RewardPointAPI to grant reward points in the background and reports only the error it
 * recorded. doInBackground takes no input and ignores any return value. onPostExecute passes a
 * one-element ErrorInfo array to the callback, if one is set. No ErrorTreat handling happens here.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.RewardPointAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;

public class RewardPointTask extends AsyncTask<Void, Void, Void> {
    Context mContext;
    TaskOverCallback mCallback;
    RewardPointAPI api;

    public RewardPointTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new RewardPointAPI(mContext);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The outcome is left in api.errorInfo, which onPostExecute reads on the main thread.
        api.reward();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Null when the API recorded no error, so the array may hold a single null.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{
                    errorInfo
            });
        }
    }

    @SuppressLint("NewApi")
    public void start(){
        if(AppTools.isSupportThreadPool()){
            // Shared executor when supported, otherwise plain execute.
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
