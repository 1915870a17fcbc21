/*
 * Pushes one settings change to SettingUpdateAPI on a worker thread and reports the API's error
 * state on the main thread. The api instance created in the constructor is the shared state
 * between the two threads: update fills it in, onPostExecute reads its errorInfo and wraps it in a
 * one-element array for the optional callback.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SettingUpdateAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;

import java.io.Serializable;

public class SettingUpdateTask extends AsyncTask<SettingUpdateSingleMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;

    SettingUpdateAPI api;

    public SettingUpdateTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        api = new SettingUpdateAPI(this.context);
    }

    @Override
    protected Void doInBackground(SettingUpdateSingleMethodParams... mParams) {
        // With no context or no argument array the request is skipped, yet onPostExecute still
        // runs and the callback gets whatever errorInfo the unused API object holds.
        if (this.context == null || mParams == null) {
            return null;
        }

        // Only the first element is sent.
        api.update(mParams[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void mVoid) {
        if (callback != null) {
            callback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(SettingUpdateSingleMethodParams... mParams) {
        if (AppTools.isSupportThreadPool()) {
            // Shared executor when AppTools allows a thread pool, default AsyncTask execution
            // otherwise.
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), mParams);
        } else {
            this.execute(mParams);
        }
    }
}
