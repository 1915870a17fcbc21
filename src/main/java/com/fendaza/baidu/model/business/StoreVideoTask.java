/*
 * Calls StoreVideoAPI.buy without arguments on a worker thread and hands the returned model and
 * the API's error state back on the main thread. onPostExecute lets ErrorTreat treat a non-zero
 * code it accepts, then, if a callback was given, sends a two-element array with index 0 the error
 * and index 1 the result.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreVideoAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreVideoResultModel;

import java.io.Serializable;

public class StoreVideoTask extends AsyncTask<Void, Void, StoreVideoResultModel> implements Serializable {
    Context context;
    TaskOverCallback callback;

    StoreVideoAPI api;

    public StoreVideoTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        this.api = new StoreVideoAPI(context);
    }

    @Override
    protected StoreVideoResultModel doInBackground(Void... params) {
        // The model returned here arrives as result in onPostExecute.
        return api.buy();
    }

    @Override
    protected void onPostExecute(StoreVideoResultModel result) {
        BaseAPI.ErrorInfo error = api.errorInfo;

        // For example code 0 or a null error skips treatment entirely.
        if (error != null && error.errorCode != 0 && ErrorTreat.getInstance().isTreat(error.errorCode)) {
            ErrorTreat.getInstance().treat(error, context);
        }

        if (callback != null) {
            // The result is passed even when an error is present.
            callback.onTaskOver(new Serializable[]{error, result});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            this.execute();
        }
    }
}
