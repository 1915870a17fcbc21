/*
 * Deletes a photo through PhotoDeleteAPI off the main thread and reports only the resulting error.
 * doInBackground calls delete with the first params object and discards any return value.
 * onPostExecute passes a one-element ErrorInfo array to the callback when one is set. This task
 * has no ErrorTreat step, so callers handle error codes themselves.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PhotoDeleteAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PhotoDeleteMethodParams;

import java.io.Serializable;

public class PhotoDeleteTask extends AsyncTask<PhotoDeleteMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;

    PhotoDeleteAPI api;

    public PhotoDeleteTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PhotoDeleteAPI(context);
    }

    @Override
    protected Void doInBackground(PhotoDeleteMethodParams... params) {
        // The outcome is carried by api.errorInfo and read in onPostExecute. Only params[0] is
        // used.
        api.delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // With no callback, the error goes nowhere.
        if (callback != null) {
            callback.onTaskOver(new BaseAPI.ErrorInfo[]{
                    this.api.errorInfo
            });
        }
    }

    @SuppressLint("NewApi")
    public void start(PhotoDeleteMethodParams... params) {
        // Shared executor when AppTools allows it, else the default execute.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
