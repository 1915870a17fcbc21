/*
 * Deletes a post through PostsDeleteAPI on a background thread, then reports back on the main
 * thread. onPostExecute first lets ErrorTreat handle a recorded error when it qualifies. It then
 * calls the callback with {error, null}. The API instance is shared state: the background step
 * fills its errorInfo, and the main-thread step reads it.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PostsDeleteAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PostsDeleteMethodParams;

import java.io.Serializable;

public class PostsDeleteTask extends AsyncTask<PostsDeleteMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    PostsDeleteAPI api;

    public PostsDeleteTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PostsDeleteAPI(context);
    }

    @Override
    protected Void doInBackground(PostsDeleteMethodParams... params) {
        // The Void result is null, so onPostExecute's aVoid is null.
        api.delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        BaseAPI.ErrorInfo error = api.errorInfo;
        // Treatment needs all three checks: a non-null error, a nonzero code, and isTreat
        // accepting it. For example, code 0 is passed through untreated. The callback runs
        // regardless.
        if (error != null) {
            if (error.errorCode != 0) {
                if (ErrorTreat.getInstance().isTreat(error.errorCode)) {
                    ErrorTreat.getInstance().treat(error, context);
                }
            }
        }

        // The second slot is the null Void result, so callers should rely on index 0. A non-null
        // callback is required here.
        callback.onTaskOver(new Object[]{
                error, aVoid
        });
    }

    @SuppressLint("NewApi")
    public void start(PostsDeleteMethodParams... params) {
        // Shared executor when supported, else plain execute.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
