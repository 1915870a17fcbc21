/*
 * Calls StoreTyrantAPI.buy with the first parameter on a worker thread and returns the model it
 * produces, along with the API's error state, on the main thread. Before the callback, an error
 * with a non-zero code that ErrorTreat accepts is passed to ErrorTreat.treat with the stored
 * context. The callback then gets index 0 the error and index 1 the result.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreTyrantAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreTyrantResultModel;
import com.fendaza.baidu.pojo.dto.StoreTyrantMethodParams;

import java.io.Serializable;

public class StoreTyrantTask extends AsyncTask<StoreTyrantMethodParams, Void, StoreTyrantResultModel> implements Serializable {

    Context context;
    TaskOverCallback callback;

    StoreTyrantAPI api;

    public StoreTyrantTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        this.api = new StoreTyrantAPI(context);
    }

    @Override
    protected StoreTyrantResultModel doInBackground(StoreTyrantMethodParams... mParams) {
        // Arguments beyond the first are ignored.
        return api.buy(mParams[0]);
    }

    @Override
    protected void onPostExecute(StoreTyrantResultModel result) {
        BaseAPI.ErrorInfo error = api.errorInfo;

        // A null error or code 0 skips treatment; a rejected code also skips it but still reaches
        // the callback.
        if (error != null && error.errorCode != 0 && ErrorTreat.getInstance().isTreat(error.errorCode)) {
            ErrorTreat.getInstance().treat(error, context);
        }

        // No null check, so a callback must be passed in.
        callback.onTaskOver(new Serializable[]{error, result});
    }

    @SuppressLint("NewApi")
    public void start(StoreTyrantMethodParams... params) {
        // An AsyncTask instance runs only once, so each purchase needs a new task.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
