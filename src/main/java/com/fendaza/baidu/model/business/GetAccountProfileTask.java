/*
 * Loads a UserProfileModel through AccountProfileAPI in the background, with no input parameters.
 * onPostExecute lets ErrorTreat handle nonzero error codes it claims, then passes the error info
 * and the profile to an optional callback. start therefore runs the request with an empty argument
 * list.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.AccountProfileAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.UserProfileModel;

import java.io.Serializable;

public class GetAccountProfileTask extends AsyncTask<Void, Void, UserProfileModel> implements Serializable {

    AccountProfileAPI api;
    Context context;
    TaskOverCallback callback;

    public GetAccountProfileTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new AccountProfileAPI(context);
    }

    @Override
    protected UserProfileModel doInBackground(Void... params) {
        // The API call takes no arguments, so the Void varargs are never read.
        return api.get();
    }

    @Override
    protected void onPostExecute(UserProfileModel profileModel) {

        BaseAPI.ErrorInfo info = api.errorInfo;
        // A null info or a zero code skips ErrorTreat; otherwise isTreat decides whether
        // ErrorTreat acts, and it acts before the callback sees the result.
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, context);
        }
        if (callback != null) {
            // Index 0 is the error info and index 1 the profile; both must be Serializable for
            // this array to compile.
            callback.onTaskOver(new Serializable[]{info, profileModel});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        // Uses the shared ExecutorHelper pool when AppTools reports support; otherwise AsyncTask's
        // plain execute is used.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
