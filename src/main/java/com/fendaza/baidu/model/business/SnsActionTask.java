package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SnsActionAPI;
import com.fendaza.baidu.pojo.ShareDataModel;
import com.fendaza.baidu.pojo.dto.SnsActionMethodParams;

import java.io.Serializable;

/**
 * Fetches the share data for a social action. The callback gets [errorInfo, ShareDataModel].
 */
public class SnsActionTask extends AsyncTask<SnsActionMethodParams, Void, ShareDataModel> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    SnsActionAPI api;

    public SnsActionTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new SnsActionAPI(context);
    }

    @Override
    protected ShareDataModel doInBackground(SnsActionMethodParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(ShareDataModel result) {
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[]{api.errorInfo, result});
        }
    }

    @SuppressLint("NewApi")
    public void start(SnsActionMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
