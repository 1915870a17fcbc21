/*
 * Fetches a list of gifts for the given query parameters in the background via GiftListAPI and
 * passes the outcome to a callback. start chooses between a shared executor and the default one,
 * and doInBackground calls the API with the first parameter object. onPostExecute reads the error
 * info the API left behind and delivers it with the list. Errors are not routed to ErrorTreat, so
 * the callback decides what to do with them.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GiftListAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.GiftModel;
import com.fendaza.baidu.pojo.dto.GiftListMethodParams;

import java.io.Serializable;
import java.util.List;

/**
 * Task, get gift list.
 */
public class GetGiftListTask extends AsyncTask<GiftListMethodParams, Void, List<GiftModel>> implements Serializable {

    /** Context. */
    Context mContext;
    /** Callback. */
    TaskOverCallback mCallback;
    /** The call API. */
    GiftListAPI api;

    /**
     * Constructor.
     * @param context context
     * @param callback callback
     */
    public GetGiftListTask(Context context, TaskOverCallback callback) {
        super();
        mContext = context;
        mCallback = callback;
        api = new GiftListAPI(mContext);
    }

    @Override
    protected List<GiftModel> doInBackground(GiftListMethodParams... params) {
        // An AsyncTask instance runs only once, so the API object built in the constructor and its
        // error info belong to this single request; only params[0] is forwarded.
        return api.getGiftList(params[0]);
    }

    @Override
    protected void onPostExecute(List<GiftModel> giftModels) {

        // Get error information.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        //callback
        if (mCallback != null) {
            // The error info comes first and the gift list second, and callers index the array in
            // that order.
            mCallback.onTaskOver(new Object[] { errorInfo, giftModels });
        }
    }

    @SuppressLint("NewApi")
    public void start(GiftListMethodParams... params){
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
