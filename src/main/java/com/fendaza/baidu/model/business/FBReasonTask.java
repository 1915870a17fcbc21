/*
 * Loads feedback reasons through FeedbackReasonAPI in the background and passes the error info and
 * the reason list to an optional callback on the main thread. No ErrorTreat step runs here, so the
 * caller handles any failure.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.FeedbackReasonAPI;
import com.fendaza.baidu.pojo.FeedbackReasonModel;
import com.fendaza.baidu.pojo.dto.FBReasonMethodParams;

import java.io.Serializable;
import java.util.List;

public class FBReasonTask extends AsyncTask<FBReasonMethodParams, Void, List<FeedbackReasonModel>>
        implements Serializable {

    FeedbackReasonAPI api;
    Context context;
    TaskOverCallback callback;

    public FBReasonTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new FeedbackReasonAPI(context);
    }

    @Override
    protected List<FeedbackReasonModel> doInBackground(FBReasonMethodParams... params) {
        // The first params object is handed to getReason; start needs at least one, and any extra
        // objects are ignored.
        return api.getReason(params[0]);
    }

    @Override
    protected void onPostExecute(List<FeedbackReasonModel> list) {
        if (callback != null) {
            // errorInfo is read after the request has finished, so it reflects this call; Object[]
            // is used because List is not Serializable.
            callback.onTaskOver(new Object[]{api.errorInfo, list});
        }
    }

    @SuppressLint("NewApi")
    public void start(FBReasonMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            // Uses the shared ExecutorHelper pool when AppTools reports support; otherwise
            // AsyncTask's plain execute is used.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
