/*
 * Fetches the list of emotion collections through EmotionCollectionListAPI, with no input
 * parameters, and hands the error info and the list to an optional callback. No ErrorTreat step
 * runs, so the caller decides how to react to a failure.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.EmotionCollectionListAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.EmotionCollectionModel;

import java.util.List;

public class EmotionCollectionListTask extends AsyncTask<Void, Void, List<EmotionCollectionModel>> {

    EmotionCollectionListAPI api;
    Context mContext;
    TaskOverCallback mCallback;

    public EmotionCollectionListTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.api = new EmotionCollectionListAPI(mContext);
    }

    @Override
    protected List<EmotionCollectionModel> doInBackground(Void... params) {
        // The API takes no arguments, so the varargs array here is always empty.
        return api.get();
    }

    @Override
    protected void onPostExecute(List<EmotionCollectionModel> models) {

        BaseAPI.ErrorInfo info = api.errorInfo;
        if (mCallback != null) {
            // Index 0 is the error info and index 1 the list; Object[] is needed because List is
            // not Serializable.
            mCallback.onTaskOver(new Object[]{info, models});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            // executeOnExecutor is called with an empty varargs array, which matches the Void
            // params type.
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
