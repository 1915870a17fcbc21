package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.utils.ErrorTreat;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.StoreOrderAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.StoreOrderModel;
import com.fendaza.baidu.pojo.dto.StoreOrderMethodParams;
import com.unionpay.UPPayAssistEx;

/**
 * Creates the order on the server; its order_no is the UnionPay transaction number (tn). The
 * callback gets [errorInfo, tn]; then the UnionPay plugin is started with the tn, and its result
 * reaches the activity's onActivityResult (extra "pay_result").
 */
public class StoreOrderAndUnionPayTask extends AsyncTask<StoreOrderMethodParams, Void, String> {

    Context mContext;
    TaskOverCallback mCallback;
    StoreOrderAPI api;

    public StoreOrderAndUnionPayTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new StoreOrderAPI(context);
    }

    @Override
    protected String doInBackground(StoreOrderMethodParams... params) {
        StoreOrderModel order = api.buy(params[0]);
        return order != null ? order.order_no : null;
    }

    @Override
    protected void onPostExecute(String tn) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (errorInfo != null && errorInfo.errorCode != 0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
            ErrorTreat.getInstance().treat(errorInfo, mContext);
        }
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[]{errorInfo, tn});
        }
        if (errorInfo != null && errorInfo.errorCode == 0 && tn != null && mContext instanceof Activity) {
            UPPayAssistEx.startPay((Activity) mContext, tn);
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
