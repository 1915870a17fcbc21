/*
 * Sets a photo as the cover through SetPhotosCoverAPI on a background thread. It then reports
 * {errorInfo, null} to the callback, if there is one. doInBackground uses the first params object
 * and ignores any return value, so the outcome rests on the API's errorInfo.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SetPhotosCoverAPI;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;

import java.io.Serializable;

public class SetPhotoCoverTask extends AsyncTask<SetPhotoCoverMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    SetPhotosCoverAPI api;

    public SetPhotoCoverTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;
        api = new SetPhotosCoverAPI(context);
    }

    @Override
    protected Void doInBackground(SetPhotoCoverMethodParams... params) {
        // Only params[0] is used, so start must be given at least one params object.
        this.api.setCover(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (callback != null) {
            // The second slot is the Void result and is null, because doInBackground returns null.
            // Callers should read index 0.
            callback.onTaskOver(new Object[]{
                    api.errorInfo, aVoid
            });
        }
    }

    @SuppressLint("NewApi")
    public void start(SetPhotoCoverMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            // Shared executor when supported, else the default execute.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
