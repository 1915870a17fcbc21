/*
 * Runs a sign-up request in the background and reports both its error state and its success flag.
 * doInBackground returns the Boolean from SignUpAPI.signUp for the first parameter, and
 * onPostExecute pairs it with the API's errorInfo, index 0 the error and index 1 the flag. No
 * ErrorTreat step runs.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.SignUpAPI;
import com.fendaza.baidu.pojo.dto.SignUpAPIParams;

import java.io.Serializable;

@Deprecated
public class SignUpTask extends AsyncTask<SignUpAPIParams, Void, Boolean> implements Serializable {
    SignUpAPI api;

    TaskOverCallback callback;
    Context context;

    public SignUpTask(final Context context, final TaskOverCallback callback) {
        this.callback = callback;
        this.context = context;

        api = new SignUpAPI(context);
    }

    @Override
    protected Boolean doInBackground(final SignUpAPIParams... params) {
        return api.signUp(params[0]);
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Called without a null check, so the constructor must receive a callback.
        callback.onTaskOver(new Serializable[]{api.errorInfo, success});
    }

    @SuppressLint("NewApi")
    public void start(SignUpAPIParams... params) {
        // One start per instance; a second call on the same task throws.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
