package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SmsSendCodeAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SmsSendCodeParams;

import java.io.Serializable;

/**
 * Sends a verification code by SMS. The callback gets only the error info, which is never null.
 */
public class SmsSendCodeTask extends AsyncTask<SmsSendCodeParams, Void, Void> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    SmsSendCodeAPI api;

    public SmsSendCodeTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new SmsSendCodeAPI(context);
    }

    @Override
    protected Void doInBackground(SmsSendCodeParams... params) {
        api.send(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(SmsSendCodeParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
