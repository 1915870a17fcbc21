/*
 * Sends a like-or-unlike request for a photo off the main thread and reports the outcome to a
 * TaskOverCallback. The constructor builds the PhotoLikeAPI. start() picks an executor, and
 * doInBackground calls the API. onPostExecute then reads the error the API left in its errorInfo
 * field, lets ErrorTreat handle it when it applies, and passes it on. As with any AsyncTask, an
 * instance can be started only once.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.PhotoLikeAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.PhotoLikeMethodParams;

import java.io.Serializable;

public class LikePhotoTask extends AsyncTask<PhotoLikeMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    PhotoLikeAPI api;

    public LikePhotoTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PhotoLikeAPI(context);
    }

    @Override
    protected Void doInBackground(PhotoLikeMethodParams... params) {
        // Only the first params object is used, so start needs at least one. Any return value is
        // ignored, and the outcome is read from api.errorInfo in onPostExecute.
        api.likeOrDont(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // ErrorTreat runs only for a non-null error with a nonzero code that isTreat accepts; for
        // example, code 0 skips it. The callback below is reached either way.
        if (errorInfo != null) {
            if (errorInfo.errorCode != 0) {
                if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                    ErrorTreat.getInstance().treat(errorInfo, context);
                }
            }
        }

        // The callback gets a one-element array whose entry is null when no error was recorded.
        // The callback is called without a null check, so the constructor must receive one.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{
                errorInfo
        });
    }

    @SuppressLint("NewApi")
    public void start(PhotoLikeMethodParams... params) {
        // Uses ExecutorHelper's shared executor when AppTools allows it, otherwise plain execute.
        // The NewApi suppression covers executeOnExecutor's API-level check.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
