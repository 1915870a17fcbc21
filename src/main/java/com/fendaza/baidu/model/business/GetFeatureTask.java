/*
 * Requests a single feature record in the background through GetFeatureAPI and reports it to the
 * callback. The caller passes FeatureGetMethodParams through start, and only the first of them
 * reaches the API. onPostExecute pairs the API's recorded error info with the result. No central
 * error treatment runs, so the callback alone must act on a nonzero error code.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GetFeatureAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.FeatureModel;
import com.fendaza.baidu.pojo.dto.FeatureGetMethodParams;

import java.io.Serializable;

/**
 * Task, get Feature.
 */
public class GetFeatureTask extends AsyncTask<FeatureGetMethodParams, Void, FeatureModel> implements Serializable {

    /** Context. */
    Context mContext;
    /** Callback. */
    TaskOverCallback mCallback;
    /** The call API. */
    GetFeatureAPI api;

    public GetFeatureTask(Context context, TaskOverCallback callback) {
        super();
        mContext = context;
        mCallback = callback;
        api = new GetFeatureAPI(mContext);
    }

    @Override
    protected FeatureModel doInBackground(FeatureGetMethodParams... params) {
        // At least one parameter object is required, and any after the first are ignored.
        return api.getFeature(params[0]);
    }

    @Override
    protected void onPostExecute(FeatureModel feature) {

        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

        if (mCallback != null) {
            // Element 0 is the error info and element 1 the feature; nothing is delivered when no
            // callback was given.
            mCallback.onTaskOver(new Serializable[]{errorInfo, feature});
        }
    }

    @SuppressLint("NewApi")
    public void start(FeatureGetMethodParams... params){
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
