/*
 * Fetches a list of posts through PostsListAPI using the first params object and returns it to the
 * callback with the API's error. The request runs in doInBackground. onPostExecute sends
 * {errorInfo, list}, error first, only when a callback was given.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PostsListAPI;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.PostsListMethodParams;

import java.io.Serializable;
import java.util.List;

public class PostsListTask extends AsyncTask<PostsListMethodParams, Void, List<PostModel>> implements Serializable {
    Context context;
    TaskOverCallback callback;

    PostsListAPI api;

    public PostsListTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PostsListAPI(context);
    }

    @Override
    protected List<PostModel> doInBackground(PostsListMethodParams... params) {
        // Only params[0] is sent, so start must be given at least one params object.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<PostModel> PostModels) {
        // Without a callback, the fetched list is discarded. The list is passed as returned, null
        // included.
        if (callback != null) {
            callback.onTaskOver(new Object[]{
                    api.errorInfo, PostModels
            });
        }
    }

    @SuppressLint("NewApi")
    public void start(PostsListMethodParams... params) {
        // Runs on the shared executor when supported, otherwise on execute.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
