/*
 * Sends an error report through ErrorReportAPI on a background thread, with no callback and no
 * result. Nothing runs after the request, so any error the API records is not passed back to the
 * caller.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.http.api.ErrorReportAPI;
import com.fendaza.baidu.pojo.dto.ErrorReportMethodParams;

import java.io.Serializable;

/**
 * 错误上报
 */
public class ErrorReportTask extends AsyncTask<ErrorReportMethodParams, Void, Void> implements Serializable {

    ErrorReportAPI api;
    Context context;

    public ErrorReportTask(Context context) {
        this.context = context;
        this.api = new ErrorReportAPI(context);
    }

    @Override
    protected Void doInBackground(ErrorReportMethodParams... params) {
        // Only the first params object is sent.
        api.report(params[0]);
        return null;
    }

    @SuppressLint("NewApi")
    public void start(ErrorReportMethodParams param){
        if(AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), param);
        }
        else {
            execute(param);
        }
    }

}
