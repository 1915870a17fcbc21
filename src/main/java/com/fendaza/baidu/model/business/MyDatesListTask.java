/*
 * Loads a list of DatesModel entries through ConversationsListAPI on a background thread. It
 * returns them together with the API's error to the callback. The first params object drives the
 * request. onPostExecute delivers {errorInfo, list} in that order, so callers read the error from
 * index 0 and the list from index 1.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.ConversationsListAPI;
import com.fendaza.baidu.pojo.DatesModel;
import com.fendaza.baidu.pojo.dto.ConversationsListMethodParams;

import java.io.Serializable;
import java.util.List;

public class MyDatesListTask extends AsyncTask<ConversationsListMethodParams, Void, List<DatesModel>> implements Serializable {
    Context context;
    TaskOverCallback callback;
    ConversationsListAPI api;

    public MyDatesListTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new ConversationsListAPI(context);
    }

    @Override
    protected List<DatesModel> doInBackground(ConversationsListMethodParams... params) {
        // Only params[0] is sent. Extra params are ignored, and a call with no params fails here.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<DatesModel> conversationModels) {
        // Requires a non-null callback, since it is invoked without a check. The list is passed
        // exactly as the API returned it.
        callback.onTaskOver(new Object[]{
                api.errorInfo, conversationModels
        });
    }

    @SuppressLint("NewApi")
    public void start(ConversationsListMethodParams... params) {
        // Runs on the shared executor when supported, else on the default execute.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
