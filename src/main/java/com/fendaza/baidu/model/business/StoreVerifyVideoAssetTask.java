/*
 * Requests a video asset through StoreVerifyVideoAssetAPI on a worker thread and reports only the
 * API's error state on the main thread. The api object built in the constructor carries that state
 * from getAsset to onPostExecute. There a non-zero code that ErrorTreat accepts is treated with
 * the stored context first, then the optional callback gets a one-element ErrorInfo array.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreVerifyVideoAssetAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.VerifyVideoAssetMethodParams;

import java.io.Serializable;

public class StoreVerifyVideoAssetTask extends AsyncTask<VerifyVideoAssetMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;

    StoreVerifyVideoAssetAPI api;

    public StoreVerifyVideoAssetTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;

        api = new StoreVerifyVideoAssetAPI(this.context);
    }

    @Override
    protected Void doInBackground(VerifyVideoAssetMethodParams... mParams) {
        // Only the first parameter is used, and any value getAsset returns is discarded; callers
        // learn the outcome only through errorInfo.
        api.getAsset(mParams[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        BaseAPI.ErrorInfo error = api.errorInfo;

        // A null error or a zero code skips treatment, as does a code that isTreat rejects.
        if (error != null
                && error.errorCode != 0
                && ErrorTreat.getInstance().isTreat(error.errorCode)) {
            ErrorTreat.getInstance().treat(error, context);
        }

        if (callback != null) {
            // The array's single entry may be null.
            callback.onTaskOver(new BaseAPI.ErrorInfo[]{error});
        }
    }

    @SuppressLint("NewApi")
    public void start(VerifyVideoAssetMethodParams... params) {
        // Executor choice follows AppTools; one start per instance.
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
