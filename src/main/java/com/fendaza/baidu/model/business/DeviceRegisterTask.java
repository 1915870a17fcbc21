/*
 * Registers the device through DeviceRegisterAPI in the background and passes the error info and
 * the returned map to an optional callback. No ErrorTreat step runs here, so the caller receives
 * the info exactly as the API left it.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.DeviceRegisterAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.DeviceRegisterMethodParams;

import java.util.Map;

public class DeviceRegisterTask extends AsyncTask<DeviceRegisterMethodParams, Void, Map> {

    DeviceRegisterAPI api;
    Context mContext;
    TaskOverCallback mCallback;

    public DeviceRegisterTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.api = new DeviceRegisterAPI(mContext);
    }

    @Override
    protected Map doInBackground(DeviceRegisterMethodParams... params) {
        // Only params[0] is sent, so start needs at least one params object.
        return api.register(params[0]);
    }

    @Override
    protected void onPostExecute(Map map) {

        // The API's errorInfo is read only after the request has finished, which is why it is
        // fetched here and not in doInBackground.
        BaseAPI.ErrorInfo info = api.errorInfo;
        if (mCallback != null) {
            // Object[] is used rather than Serializable[] because the Map interface is not
            // Serializable; index 0 is the error info and index 1 the map.
            mCallback.onTaskOver(new Object[]{info, map});
        }
    }

    @SuppressLint("NewApi")
    public void start(DeviceRegisterMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
