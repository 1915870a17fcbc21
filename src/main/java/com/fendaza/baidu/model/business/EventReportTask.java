/*
 * Sends an event report through EventReportAPI in the background and reports nothing back to the
 * caller. The context is kept only to build the API object.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.http.api.EventReportAPI;
import com.fendaza.baidu.pojo.dto.EventReportMethodParams;

/**
 * 事件上报
 */
public class EventReportTask extends AsyncTask<EventReportMethodParams, Void, Void> {


    EventReportAPI api;

    Context mContext;

    public EventReportTask(Context context) {
        this.mContext = context;
        this.api = new EventReportAPI(mContext);
    }

    @Override
    protected Void doInBackground(EventReportMethodParams... params) {
        // Only params[0] is reported, so start needs at least one object and ignores any beyond
        // it.
        api.report(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // This only defers to AsyncTask's default, so finishing the task has no effect beyond the
        // request itself.
        super.onPostExecute(aVoid);
    }

    @SuppressLint("NewApi")
    public void start(EventReportMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            // Uses the shared ExecutorHelper pool when AppTools reports support; otherwise
            // AsyncTask's plain execute is used.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        }
        else {
            execute(params);
        }
    }
}
