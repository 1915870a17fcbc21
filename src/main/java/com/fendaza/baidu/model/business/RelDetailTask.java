/*
 * Fetches a RelDetailResultModel through RelDetailAPI on a background thread. The result goes to
 * the callback with the API's error as a Serializable array, error first. The first params object
 * drives the request, and each instance can run once.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.RelDetailAPI;
import com.fendaza.baidu.pojo.RelDetailResultModel;
import com.fendaza.baidu.pojo.dto.RelDetailMethodParams;

import java.io.Serializable;

public class RelDetailTask extends AsyncTask<RelDetailMethodParams, Void, RelDetailResultModel> implements Serializable {

    Context context;
    TaskOverCallback callback;
    RelDetailAPI api;

    public RelDetailTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new RelDetailAPI(context);
    }

    @Override
    protected RelDetailResultModel doInBackground(RelDetailMethodParams... params) {
        // Extra params are ignored. A call with no params fails on this index.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(RelDetailResultModel resultModel) {
        // Both entries must be Serializable for this array type. The callback is invoked without a
        // null check, so the constructor needs a non-null one.
        callback.onTaskOver(new Serializable[]{
                api.errorInfo, resultModel
        });
    }

    @SuppressLint("NewApi")
    public void start(RelDetailMethodParams... params) {
        // Shared executor when AppTools permits, else plain execute.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
