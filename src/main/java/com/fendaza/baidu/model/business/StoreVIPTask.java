/*
 * Calls StoreVIPAPI.buy without arguments on a worker thread and hands the resulting model and the
 * API's error state to the callback on the main thread. A non-zero error code that ErrorTreat
 * accepts is treated first. This task does not implement Serializable; the import serves only the
 * callback array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreVIPAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreVipResultModel;

import java.io.Serializable;

public class StoreVIPTask extends AsyncTask<Void, Void, StoreVipResultModel> {

    Context context;
    TaskOverCallback callback;

    StoreVIPAPI api;

    public StoreVIPTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        this.api = new StoreVIPAPI(context);
    }

    @Override
    protected StoreVipResultModel doInBackground(Void... params) {
        // The model returned here becomes result in onPostExecute.
        return api.buy();
    }

    @Override
    protected void onPostExecute(StoreVipResultModel result) {
        BaseAPI.ErrorInfo error = api.errorInfo;

        // Needs a present error, a non-zero code and ErrorTreat.isTreat returning true.
        if (error != null && error.errorCode != 0 && ErrorTreat.getInstance().isTreat(error.errorCode)) {
            ErrorTreat.getInstance().treat(error, context);
        }

        // Index 0 holds the error, index 1 the model; a callback is required.
        callback.onTaskOver(new Serializable[]{error, result});
    }

    @SuppressLint("NewApi")
    public void start(Void... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), new Void[0]);
        } else {
            this.execute(new Void[0]);
        }
    }
}
