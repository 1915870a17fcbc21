/*
 * Sends an account profile update through AccountProfileUpdateAPI on a worker thread and returns
 * the UserModel it produces together with the API's error state. onPostExecute builds a
 * two-element array, index 0 the error and index 1 the user, with no ErrorTreat step.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.AccountProfileUpdateAPI;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.dto.AccountProfileUpdateMethodParams;

import java.io.Serializable;

public class UpdateAccountProfileTask extends AsyncTask<AccountProfileUpdateMethodParams, Void, UserModel> implements Serializable {
    Context context;
    TaskOverCallback callback;

    AccountProfileUpdateAPI api;

    public UpdateAccountProfileTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        api = new AccountProfileUpdateAPI(this.context);
    }

    @Override
    protected UserModel doInBackground(AccountProfileUpdateMethodParams... mParams) {
        // Only the first parameter is sent; the returned model becomes user in onPostExecute.
        return api.update(mParams[0]);
    }

    @Override
    protected void onPostExecute(UserModel user) {
        // No null check, so the constructor must receive a callback; user is whatever update
        // returned.
        callback.onTaskOver(new Serializable[]{api.errorInfo, user});
    }

    @SuppressLint("NewApi")
    public void start(AccountProfileUpdateMethodParams... mParams) {
        // One start per instance.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), mParams);
        } else {
            this.execute(mParams);
        }
    }
}
