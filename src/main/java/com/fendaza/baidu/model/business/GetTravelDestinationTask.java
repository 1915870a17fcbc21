/*
 * Queries travel destinations in the background through GetTravelDestinationAPI and passes the
 * list to a callback. The constructor builds the API object, and doInBackground forwards the first
 * parameter object. onPostExecute pairs the error info left on the API with the list and calls the
 * callback if one was supplied. No central error treatment is applied, so callers must handle
 * error codes themselves.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GetTravelDestinationAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.TravelDestinationModel;
import com.fendaza.baidu.pojo.dto.GetTravelDestinationParams;

import java.util.List;

/**
 * Task for travel destination query API.
 */
public class GetTravelDestinationTask extends
        AsyncTask<GetTravelDestinationParams, Void, List<TravelDestinationModel>> {

    /** Context. */
    Context mContext;

    /** Callback. */
    TaskOverCallback mCallback;

    /** The call API. */
    GetTravelDestinationAPI api;

    /**
     * Constructor.
     * @param context context
     * @param callback callback
     */
    public GetTravelDestinationTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new GetTravelDestinationAPI(mContext);
    }

    @Override
    protected List<TravelDestinationModel> doInBackground(GetTravelDestinationParams... params) {
        // At least one parameter object is required, and any beyond the first are ignored.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<TravelDestinationModel> travelDestinationModels) {
        // The error info is read from the API object after the request, because get returns only
        // the list.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // callback
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[] { errorInfo, travelDestinationModels });
        }
    }

    @SuppressLint("NewApi")
    public void start(GetTravelDestinationParams... params){
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }

}
