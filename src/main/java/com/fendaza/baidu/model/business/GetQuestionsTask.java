/*
 * Retrieves questions in the background through QuestionsGetAPI and reports the returned model
 * with the API's error info. start hands the parameters to either the shared executor or the
 * default one. doInBackground forwards the first parameter object to the API. onPostExecute
 * delivers a two-element Serializable array when a callback was given. Error codes are not passed
 * to ErrorTreat here.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.QuestionsGetAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.QuestionsReturnModel;
import com.fendaza.baidu.pojo.dto.QuestionsGetMethodParams;

import java.io.Serializable;

/**
 * Task to get questions.
 */
public class GetQuestionsTask
        extends AsyncTask<QuestionsGetMethodParams,Void,QuestionsReturnModel>
        implements Serializable{

    /** Context. */
    Context mContext;
    /** Callback. */
    TaskOverCallback mCallback;
    /** The call API. */
    QuestionsGetAPI api;

    public GetQuestionsTask(Context context, TaskOverCallback callback) {
        super();
        mContext = context;
        mCallback = callback;
        api = new QuestionsGetAPI(mContext);
    }

    @Override
    protected QuestionsReturnModel doInBackground(
            QuestionsGetMethodParams... params) {
        // Only the first parameter object is used, so start needs at least one.
        return api.getQuestions(params[0]);
    }

    @Override
    protected void onPostExecute(QuestionsReturnModel returnModel) {

        // AsyncTask calls onPostExecute only after doInBackground has returned, so this value
        // reflects the finished request.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

        if (mCallback != null) {
            mCallback.onTaskOver(new Serializable[]{errorInfo,returnModel});
        }

    }

    @SuppressLint("NewApi")
    public void start(QuestionsGetMethodParams... params){
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }

}
