/*
 * Runs one identify-file upload off the main thread and reports the outcome through a callback.
 * start picks an executor, doInBackground calls StoreIdentifyUploadAPI.upload on a worker thread,
 * and onPostExecute, back on the main thread, hands the api's errorInfo to the TaskOverCallback.
 * As with any AsyncTask, an instance can be started only once.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreIdentifyUploadAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreIdentifyUploadMethodParams;

import java.io.Serializable;

public class UploadIdentifyFileTask extends AsyncTask<StoreIdentifyUploadMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    StoreIdentifyUploadAPI api;

    public UploadIdentifyFileTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new StoreIdentifyUploadAPI(this.context);
    }

    @Override
    protected Void doInBackground(StoreIdentifyUploadMethodParams... params) {
        // Only the first argument is uploaded; calling start with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        api.upload(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
    }

    /**
     * When AppTools.isSupportThreadPool() is true, the task runs on ExecutorHelper's shared
     * executor; otherwise execute uses AsyncTask's default one. The annotation silences lint's
     * API-level warning on executeOnExecutor.
     */
    @SuppressLint("NewApi")
    public void start(StoreIdentifyUploadMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
