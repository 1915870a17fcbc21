/*
 * Sends one profile-audio update off the main thread and reports how it went. start picks the
 * executor, doInBackground hands the first parameter to SetProfileAudioAPI.setAudio, and
 * onPostExecute then reads the errorInfo left on the same API object, which is the only thing
 * carrying the outcome from the worker thread to the main thread. A non-zero code that ErrorTreat
 * accepts is treated before the callback runs.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SetProfileAudioAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetProfileAudioParams;

import java.io.Serializable;

public class SetProfileAudioTask extends AsyncTask<SetProfileAudioParams, Void, Void> implements Serializable {
    Context mContext;
    SetProfileAudioAPI api;
    TaskOverCallback mCallback;

    public SetProfileAudioTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;

        api = new SetProfileAudioAPI(mContext);
    }

    @Override
    protected Void doInBackground(SetProfileAudioParams... params) {
        // Only params[0] is sent; any further arguments are ignored.
        api.setAudio(params[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // Treatment needs all three: an error object, a non-zero code, and ErrorTreat.isTreat
        // accepting that code; a null error or zero code goes straight to the callback.
        if (errorInfo != null
                && errorInfo.errorCode != 0
                && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
            ErrorTreat.getInstance().treat(errorInfo, mContext);
        }

        if (mCallback != null) {
            // The callback is optional; its one-element array may hold null.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(SetProfileAudioParams... param) {
        // Uses the shared executor when AppTools reports thread-pool support, else plain execute;
        // an AsyncTask runs only once, so calling start twice on one instance throws.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), param);
        } else {
            execute(param);
        }
    }
}
