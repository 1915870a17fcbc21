/*
 * Sets the account password through SetPasswordAPI off the main thread. The login flag given at
 * construction is forwarded with the request. doInBackground passes the first params object and
 * that flag to set. onPostExecute returns the API's error to the callback in a one-element
 * ErrorInfo array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SetPasswordAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetPasswordMethodParams;

import java.io.Serializable;

public class SetPasswordTask extends AsyncTask<SetPasswordMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    SetPasswordAPI api;
    /**
     * Fixed at construction and sent unchanged with this task's single request.
     */
    boolean isLogined;

    /**
     * 设置密码任务
     * @param isLogined 用户是否已登录
     */
    public SetPasswordTask(Context context, TaskOverCallback callback, boolean isLogined){
        this.context = context;
        this.callback = callback;
        this.isLogined = isLogined;
        api = new SetPasswordAPI(context);
    }

    @Override
    protected Void doInBackground(SetPasswordMethodParams... params) {
        // Only params[0] is used. Any return value is ignored in favour of api.errorInfo.
        api.set(params[0], isLogined);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The callback is called without a null check, so the constructor must receive one. The
        // single entry is null when no error was recorded.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{
                api.errorInfo
        });
    }

    @SuppressLint("NewApi")
    public void start(SetPasswordMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            // Shared executor when supported, otherwise plain execute.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
