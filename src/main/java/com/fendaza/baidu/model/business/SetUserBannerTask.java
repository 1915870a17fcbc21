/*
 * Sends a user-banner change through SetUserBannerAPI on a worker thread and passes the API's
 * error state to the caller on the main thread. The api object built in the constructor is written
 * during doInBackground and read in onPostExecute. No ErrorTreat step runs here, so every error
 * goes to the callback untreated.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SetUserBannerAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetPhotoCoverMethodParams;

import java.io.Serializable;

public class SetUserBannerTask extends AsyncTask<SetPhotoCoverMethodParams, Void, Void> implements Serializable {
    Context mContext;
    SetUserBannerAPI api;
    TaskOverCallback mCallback;

    public SetUserBannerTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;

        api = new SetUserBannerAPI(mContext);
    }

    @Override
    protected Void doInBackground(SetPhotoCoverMethodParams... params) {
        // Only the first argument is used; any value the call returns is discarded.
        api.setUserBanner(params[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mCallback != null) {
            // Sent only when a callback was given; the single entry may be null.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(SetPhotoCoverMethodParams... param) {
        // Same executor choice as the other tasks; one start per instance.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), param);
        } else {
            execute(param);
        }
    }
}
