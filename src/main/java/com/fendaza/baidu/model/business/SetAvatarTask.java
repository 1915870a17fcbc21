/*
 * Sets the user's avatar through SetAvatarAPI in the background and reports only the recorded
 * error. It takes the same SetPhotoCoverMethodParams type as SetPhotoCoverTask. doInBackground
 * calls setAvatar with the first params object. onPostExecute hands a one-element ErrorInfo array
 * to the callback when one exists.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SetAvatarAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;

import java.io.Serializable;

public class SetAvatarTask extends AsyncTask<SetPhotoCoverMethodParams, Void, Void> implements Serializable {
    Context mContext;
    TaskOverCallback mCallback;
    SetAvatarAPI api;

    public SetAvatarTask(Context context, TaskOverCallback callback){
        this.mContext = context;
        this.mCallback = callback;
        api = new SetAvatarAPI(mContext);
    }

    @Override
    protected Void doInBackground(SetPhotoCoverMethodParams... params) {
        // Any return value is ignored, and success or failure is read from api.errorInfo.
        api.setAvatar(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // No callback means no report. The array holds null when no error was recorded.
        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{
                    api.errorInfo
            });
        }
    }

    @SuppressLint("NewApi")
    public void start(SetPhotoCoverMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            // Shared executor when AppTools permits, else the default execute.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
