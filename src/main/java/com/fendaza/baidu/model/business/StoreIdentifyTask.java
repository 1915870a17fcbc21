/*
 * Calls StoreIdentifyAPI.buy with the first parameter on a worker thread and hands back the
 * returned model together with the API's error state. onPostExecute first lets ErrorTreat handle a
 * qualifying error, then calls the callback with a two-element array: index 0 the error, index 1
 * the result.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreIdentifyAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreIdentifyResultModel;
import com.fendaza.baidu.pojo.dto.StoreIdentifyMethodParams;

import java.io.Serializable;

public class StoreIdentifyTask extends AsyncTask<StoreIdentifyMethodParams, Void, StoreIdentifyResultModel> implements Serializable {

    Context context;
    TaskOverCallback callback;

    StoreIdentifyAPI api;

    public StoreIdentifyTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        this.api = new StoreIdentifyAPI(context);
    }

    @Override
    protected StoreIdentifyResultModel doInBackground(StoreIdentifyMethodParams... mParams) {
        // The model returned here arrives in onPostExecute as result; the error is read separately
        // from the api field.
        return api.buy(mParams[0]);
    }

    @Override
    protected void onPostExecute(StoreIdentifyResultModel result) {
        BaseAPI.ErrorInfo error = api.errorInfo;

        // Treatment runs only for a present, non-zero code that ErrorTreat.isTreat accepts; for
        // example a null error or code 0 skips it.
        if (error != null && error.errorCode != 0 && ErrorTreat.getInstance().isTreat(error.errorCode)) {
            ErrorTreat.getInstance().treat(error, context);
        }

        // Called unconditionally, so a callback is required; result may be null when buy returned
        // null.
        callback.onTaskOver(new Serializable[]{error, result});
    }

    @SuppressLint("NewApi")
    public void start(StoreIdentifyMethodParams... params) {
        // Shared executor when AppTools reports support, otherwise the default execute.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
