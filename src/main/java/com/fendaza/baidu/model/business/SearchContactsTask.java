/*
 * Runs a contact search through ContactsSearchAPI off the main thread. The
 * ContactsSearchResultModel goes back to the callback with the API's error. The first params
 * object is the query. onPostExecute builds a Serializable array with the error at index 0 and the
 * result at index 1.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.ContactsSearchAPI;
import com.fendaza.baidu.pojo.ContactsSearchResultModel;
import com.fendaza.baidu.pojo.dto.ContactsSearchMethodParams;

import java.io.Serializable;

public class SearchContactsTask extends AsyncTask<ContactsSearchMethodParams, Void, ContactsSearchResultModel> implements Serializable {
    Context context;
    TaskOverCallback callback;
    ContactsSearchAPI api;

    public SearchContactsTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;
        api = new ContactsSearchAPI(context);
    }


    @Override
    protected ContactsSearchResultModel doInBackground(ContactsSearchMethodParams... params) {
        // The returned model becomes onPostExecute's argument. Any error is read from the API
        // field instead.
        return api.search(params[0]);
    }

    @Override
    protected void onPostExecute(ContactsSearchResultModel result) {
        // The callback is invoked without a null check, so one must be supplied. The result is
        // passed as returned, null included.
        callback.onTaskOver(new Serializable[]{
                api.errorInfo,
                result
        });
    }

    @SuppressLint("NewApi")
    public void start(ContactsSearchMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            // Uses ExecutorHelper's executor when supported, else the default execute.
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
