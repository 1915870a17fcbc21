/*
 * Preloads gifts in the background and delivers them to a callback as a map from a string key to a
 * list of gifts. The request takes no parameters. After it finishes, onPostExecute pairs the error
 * info stored on the GiftsPreloadAPI instance with the map. No error treatment runs before the
 * callback.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.GiftsPreloadAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.GiftModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Task of preloaded gift.
 */
public class GetGiftsPreloadTask extends
		AsyncTask<Void, Void, Map<String, List<GiftModel>>> implements Serializable {

	Context mContext;
	TaskOverCallback mCallback;
    /** The call API. */
    GiftsPreloadAPI api;

	public GetGiftsPreloadTask(Context context, TaskOverCallback callback) {
		super();
		mContext = context;
		mCallback = callback;
        api = new GiftsPreloadAPI(mContext);
	}

	@Override
	protected Map<String, List<GiftModel>> doInBackground(Void... params) {
        // GiftsPreloadAPI decides how the map is grouped, and the task passes it on unchanged.
        return api.preload();
	}

	@Override
	protected void onPostExecute(Map<String, List<GiftModel>> result) {

		BaseAPI.ErrorInfo errorInfo = api.errorInfo;

		if (mCallback != null) {
			mCallback.onTaskOver(new Object[] { errorInfo, result });
		}

	}

	@SuppressLint("NewApi")
	public void start() {
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			execute();
		}
	}
}
