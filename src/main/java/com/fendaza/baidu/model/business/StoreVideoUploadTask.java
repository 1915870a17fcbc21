/*
 * Uploads a video through StoreVideoUploadAPI on a worker thread and reports the API's error state
 * on the main thread. The api instance is the only state shared between doInBackground and
 * onPostExecute. No ErrorTreat step runs, so the caller handles every error itself.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreVideoUploadAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreVideoUploadMethodParams;

import java.io.Serializable;

public class StoreVideoUploadTask extends AsyncTask<StoreVideoUploadMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;

    StoreVideoUploadAPI api;

    public StoreVideoUploadTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        api = new StoreVideoUploadAPI(context);
    }

    @Override
    protected Void doInBackground(StoreVideoUploadMethodParams... mParams) {
        // Only the first parameter is sent; any returned value is discarded.
        api.upload(mParams[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Called without a null check, so a callback is required; its one-element array may hold
        // null.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
    }

    @SuppressLint("NewApi")
    public void start(StoreVideoUploadMethodParams... params) {
        // Shared executor when supported, otherwise the default execute; one start per instance.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
