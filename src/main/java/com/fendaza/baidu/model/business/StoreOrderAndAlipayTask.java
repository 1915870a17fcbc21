package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreOrderAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreOrderModel;
import com.fendaza.baidu.pojo.dto.StoreOrderMethodParams;

/**
 * Creates the order on the server, then pays its order_info_str through the Alipay SDK. The
 * callback, posted through the handler, gets [errorInfo, raw Alipay result string or null].
 */
public class StoreOrderAndAlipayTask extends AsyncTask<StoreOrderMethodParams, Void, String> {

    Context mContext;
    TaskOverCallback mCallback;
    Handler mHandler;
    StoreOrderAPI api;

    public StoreOrderAndAlipayTask(Context context, TaskOverCallback callback, Handler handler) {
        mContext = context;
        mCallback = callback;
        mHandler = handler;
        api = new StoreOrderAPI(context);
    }

    @Override
    protected String doInBackground(StoreOrderMethodParams... params) {
        StoreOrderModel order = api.buy(params[0]);
        if (api.errorInfo != null && api.errorInfo.errorCode == 0 && order != null
                && order.order_info_str != null && mContext instanceof Activity) {
            return new PayTask((Activity) mContext).pay(order.order_info_str);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        final BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
            ErrorTreat.getInstance().treat(errorInfo, mContext);
        }
        if (mCallback == null) {
            return;
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                mCallback.onTaskOver(new Object[]{errorInfo, result});
            }
        };
        if (mHandler != null) {
            mHandler.post(deliver);
        } else {
            deliver.run();
        }
    }

    @SuppressLint("NewApi")
    public void start(StoreOrderMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
