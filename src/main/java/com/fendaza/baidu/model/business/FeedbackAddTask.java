/*
 * Submits feedback through FeedbackAddAPI in the background and reports only the API's error info
 * to an optional callback. No result value is produced, so the caller has to judge the outcome
 * from that info alone.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.FeedbackAddAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.FeedbackAddMethodParams;

import java.io.Serializable;

public class FeedbackAddTask extends AsyncTask<FeedbackAddMethodParams, Void, Void> implements Serializable {

    FeedbackAddAPI api;
    Context context;
    TaskOverCallback callback;

    public FeedbackAddTask(Context context, TaskOverCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        this.api = new FeedbackAddAPI(context);
    }

    @Override
    protected Void doInBackground(FeedbackAddMethodParams... params) {
        // Only params[0] is sent; the outcome is read later from api.errorInfo rather than
        // returned from here.
        api.addFeedback(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (callback != null) {
            // The callback receives the info without any ErrorTreat handling, and the single
            // element may be null.
            callback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(FeedbackAddMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
