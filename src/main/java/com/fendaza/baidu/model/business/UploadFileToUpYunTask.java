/*
 * Runs an upload off the main thread: doInBackground checks the local file, asks
 * UploadServiceLicenseAPI for a license, copies the license params into form fields and hands them
 * with the file to RemoteConnHelper.sendFileForHttps. onPostExecute then gives the resulting file
 * key, or null, to the callback on the main thread. start chooses between the shared executor from
 * ExecutorHelper and plain execute, depending on AppTools.isSupportThreadPool().
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.RemoteConnHelper;
import com.fendaza.baidu.model.http.api.UploadServiceLicenseAPI;
import com.fendaza.baidu.pojo.UploadServiceLicenseModel;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.dto.UploadServiceLicenseMethodParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上传文件到又拍云: asks upload/service/license.json for an upload address, a file key and form
 * params, then posts the params and the file there as multipart/form-data (part "file"). The
 * callback gets [file key], null when any step fails.
 */
public class UploadFileToUpYunTask extends AsyncTask<UploadFileToUpYunMethodParams, Void, String> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    UploadServiceLicenseAPI api;

    public UploadFileToUpYunTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        // The API is built here with the same context the task keeps; like any AsyncTask, one
        // instance can be started only once.
        api = new UploadServiceLicenseAPI(context);
    }

    @Override
    protected String doInBackground(UploadFileToUpYunMethodParams... params) {
        // Only the first element of the varargs is read; any further elements are ignored.
        UploadFileToUpYunMethodParams p = params[0];
        // A null params object, a null file or a path that is not a regular file (a directory, or
        // nothing there) ends the task with a null key before any network call.
        if (p == null || p.file == null || !p.file.isFile()) {
            return null;
        }
        UploadServiceLicenseMethodParams licenseParams = new UploadServiceLicenseMethodParams();
        // The upload type becomes the license request's action_type.
        licenseParams.action_type = p.type;
        UploadServiceLicenseModel license = api.get(licenseParams);
        // Without an address or a key there is nothing to post to or to report, so the task stops
        // with null.
        if (license == null || license.upload_url == null || license.file_key == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<String, String>();
        // Every license param is copied as text through optString, so a numeric value such as 3600
        // is posted as "3600".
        if (license.params != null) {
            Iterator<String> keys = license.params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fields.put(key, license.params.optString(key));
            }
        }
        String reply = RemoteConnHelper.getInstance().sendFileForHttps(license.upload_url, fields, p.file);
        // A non-null reply counts as success, since sendFileForHttps gives null for a status
        // outside 2xx or an I/O error; the returned key comes from the license, not from the reply
        // body.
        return reply != null ? license.file_key : null;
    }

    @Override
    protected void onPostExecute(String fileKey) {
        // The callback gets a one-element array, so a failure arrives as [null] rather than as a
        // skipped call.
        if (mCallback != null) {
            mCallback.onTaskOver(new String[]{fileKey});
        }
    }

    /**
     * NewApi is suppressed because executeOnExecutor is reached only when
     * AppTools.isSupportThreadPool() is true.
     */
    @SuppressLint("NewApi")
    public void start(UploadFileToUpYunMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }
}
