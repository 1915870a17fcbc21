/*
 * Runs a deal-creation request off the main thread and hands the outcome to a TaskOverCallback.
 * start picks an executor, doInBackground passes the first params object to a DealCreateAPI built
 * in the constructor, and onPostExecute reads the error info that API recorded. ErrorTreat handles
 * the codes it claims, and then the callback receives the info and the model together.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DealCreateAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.DealModel;
import com.fendaza.baidu.pojo.dto.DealCreateMethodParams;

import java.io.Serializable;

public class DealCreateTask extends AsyncTask<DealCreateMethodParams, Void, DealModel> implements Serializable {

    DealCreateAPI api;
    Context context;
    TaskOverCallback callback;

    public DealCreateTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new DealCreateAPI(context);
    }

    @Override
    protected DealModel doInBackground(DealCreateMethodParams... params) {
        // Only the first params object is used, so start must be given at least one; any extra
        // objects are ignored.
        return api.create(params[0]);
    }

    @Override
    protected void onPostExecute(DealModel model) {
        // The API reports failures through its errorInfo field rather than the return value, so
        // the field is read here, after doInBackground has finished.
        BaseAPI.ErrorInfo info = api.errorInfo;
        // A null info or a zero code skips ErrorTreat entirely; for a nonzero code, isTreat
        // decides whether ErrorTreat acts, and it does so before the callback runs.
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, context);
        }
        // Index 0 holds the error info and index 1 the created model; both must be Serializable
        // for this array to compile.
        callback.onTaskOver(new Serializable[]{info, model});
    }

    @SuppressLint("NewApi")
    public void start(DealCreateMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        }
        else {
            execute(params);
        }
    }
}
