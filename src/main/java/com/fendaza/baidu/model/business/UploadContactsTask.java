package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.UploadContactsAPI;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.ContactsModel;
import com.fendaza.baidu.pojo.dto.UpContactsMethodParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads the phone's contacts (name and number) and uploads them. The callback gets only the error
 * info, which is null when the contacts could not be read.
 */
public class UploadContactsTask extends AsyncTask<Void, Void, Void> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    UploadContactsAPI api;

    public UploadContactsTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new UploadContactsAPI(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        UpContactsMethodParams upParams = new UpContactsMethodParams();
        upParams.contacts = new ArrayList<ContactsModel>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactsModel cm = new ContactsModel();
                cm.name = cursor.getString(0);
                cm.phoneNum = cursor.getString(1);
                upParams.contacts.add(cm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        api.upload(upParams);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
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
