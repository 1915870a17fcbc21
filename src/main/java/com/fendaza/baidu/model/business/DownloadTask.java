package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url (plain HTTP GET) into the directory outDir, as the file named by the url's last
 * path segment. The callback gets [url, Boolean cancelled, File downloaded or null on failure];
 * an optional progress callback gets [Integer percent] (-1 while the length is unknown).
 */
public class DownloadTask extends AsyncTask<Void, Integer, File> {

    Context mContext;
    String mUrl;
    String mOutDir;
    TaskOverCallback mCallback;
    TaskOverCallback mProgressCallback;

    public DownloadTask(Context context, String url, String outDir, TaskOverCallback callback) {
        mContext = context;
        mUrl = url;
        mOutDir = outDir;
        mCallback = callback;
    }

    public DownloadTask setProgressCallback(TaskOverCallback progressCallback) {
        mProgressCallback = progressCallback;
        return this;
    }

    @Override
    protected File doInBackground(Void... params) {
        File out = null;
        try {
            String name = new URL(mUrl).getPath();
            name = name.substring(name.lastIndexOf('/') + 1);
            File dir = new File(mOutDir);
            dir.mkdirs();
            out = new File(dir, name.length() > 0 ? name : "download");

            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                return null;
            }
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream os;
            try {
                os = new FileOutputStream(out);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    os.write(buf, 0, n);
                    done += n;
                    publishProgress(total > 0 ? (int) (done * 100 / total) : -1);
                }
            } finally {
                os.close();
                in.close();
            }
            if (isCancelled()) {
                out.delete();
                return null;
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                out.delete();
            }
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mProgressCallback != null) {
            mProgressCallback.onTaskOver(values);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[]{mUrl, false, file});
        }
    }

    @Override
    protected void onCancelled(File file) {
        if (mCallback != null) {
            mCallback.onTaskOver(new Object[]{mUrl, true, null});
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
