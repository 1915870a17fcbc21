/*
 * Fetches the account's verification status as an EVerifyStatus through AccountFeatureGetAPI in
 * the background. The status and the API's error info then go to an optional callback on the main
 * thread, without any ErrorTreat step.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.AccountFeatureGetAPI;
import com.fendaza.baidu.pojo.dto.AccountFeatureGetMethodParams;
import com.fendaza.baidu.pojo.enums.EVerifyStatus;

import java.io.Serializable;

/**
 * 获取认证方式
 */
public class GetAccountFeatureTask extends AsyncTask<AccountFeatureGetMethodParams, Void, EVerifyStatus>
        implements Serializable{

    AccountFeatureGetAPI api;
    Context context;
    TaskOverCallback callback;

    public GetAccountFeatureTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new AccountFeatureGetAPI(context);
    }

    @Override
    protected EVerifyStatus doInBackground(AccountFeatureGetMethodParams... params) {
        // The first params object is passed to the API; start needs at least one, and any extra
        // objects are ignored.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(EVerifyStatus model) {
        if (callback != null) {
            // Serializable[] compiles because EVerifyStatus is an enum and every Java enum is
            // Serializable; index 0 is the error info and index 1 the status.
            callback.onTaskOver(new Serializable[]{api.errorInfo, model});
        }
    }

    @SuppressLint("NewApi")
    public void start(AccountFeatureGetMethodParams... params) {
        // The NewApi lint suppression covers executeOnExecutor, which is called only when AppTools
        // reports thread-pool support; otherwise the plain execute path runs.
        if(AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        }
        else {
            execute(params);
        }
    }
}
