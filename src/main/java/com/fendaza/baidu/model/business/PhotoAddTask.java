/*
 * Submits a photo-add request described by PostsPhotoAddMethodParams through PhotoAddAPI and hands
 * back the resulting PostModel. The API call runs in doInBackground. onPostExecute wraps the API's
 * errorInfo and the returned post into a Serializable array, error first, and passes it to the
 * callback.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PhotoAddAPI;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.pojo.dto.PostsPhotoAddMethodParams;

import java.io.Serializable;

public class PhotoAddTask extends AsyncTask<PostsPhotoAddMethodParams, Void, PostModel> implements Serializable {
    Context context;
    TaskOverCallback callback;

    PhotoAddAPI api;

    public PhotoAddTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PhotoAddAPI(context);
    }

    @Override
    protected PostModel doInBackground(PostsPhotoAddMethodParams... params) {
        // The returned PostModel becomes onPostExecute's argument. The error is read separately
        // from the API's field.
        return api.add(params[0]);
    }

    @Override
    protected void onPostExecute(PostModel postModel) {
        // The array type needs ErrorInfo and PostModel to be Serializable, which is checked at
        // compile time. The callback must be non-null because it is not checked here.
        callback.onTaskOver(new Serializable[]{
                api.errorInfo, postModel
        });
    }

    @SuppressLint("NewApi")
    public void start(PostsPhotoAddMethodParams... params) {
        // Shared executor when supported, else plain execute.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
