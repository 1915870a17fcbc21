/*
 * Fetches a store MP result in the background through GetMPAPI and reports it with the API's error
 * info. A nonzero error code that ErrorTreat says it handles is treated with the stored context
 * before the callback runs. The callback is invoked with no null check, so this task must be built
 * with a non-null callback. The callback receives a two-element Serializable array: error info
 * first, result second.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GetMPAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreGetMPResultModel;
import com.fendaza.baidu.pojo.dto.StoreGetMPMethodParams;

import java.io.Serializable;

/**
 * Task for getting MP.
 */
public class GetMPTask extends
        AsyncTask<StoreGetMPMethodParams, Void, StoreGetMPResultModel>
        implements Serializable {

    Context context;
    /** callback */
    TaskOverCallback callback;
    /** The call API. */
    GetMPAPI api;

    /**
     * Constructor.
     * @param context context
     * @param callback callback
     */
    public GetMPTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new GetMPAPI(context);
    }

    @Override
    protected StoreGetMPResultModel doInBackground(
            StoreGetMPMethodParams... params) {
        // Only the first parameter object is sent, so start must receive at least one.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(StoreGetMPResultModel result) {

        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

      // errorCode 0 means success, and a null errorInfo is also treated as nothing to handle.
      if (errorInfo != null && errorInfo.errorCode != 0) {
          if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
              // treat the error code
              ErrorTreat.getInstance().treat(errorInfo, context);
          }
      }

        // This call runs on every completion, so the caller receives the error info even after
        // ErrorTreat has already acted on it.
        callback.onTaskOver(new Serializable[] { errorInfo, result });
    }

    @SuppressLint("NewApi")
    public void start(StoreGetMPMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
