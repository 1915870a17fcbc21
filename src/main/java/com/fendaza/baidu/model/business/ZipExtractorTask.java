/*
 * Unpacks a zip archive off the main thread: doInBackground walks the entries, creating
 * directories and streaming file entries into outDir, and returns that directory, or null when
 * opening or reading fails. The result reaches the callback from onPostExecute, or from
 * onCancelled when the task was cancelled, which reports no directory. start runs the task on the
 * shared executor where AppTools reports thread pool support and through plain execute otherwise.
 */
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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the zip at zipPath into the directory outDir; with replaceAll false, files already
 * there are kept. The callback gets [zipPath, Boolean cancelled, File outDir or null on failure].
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, File> {

    String mZipPath;
    String mOutDir;
    Context mContext;
    boolean mReplaceAll;
    TaskOverCallback mCallback;

    public ZipExtractorTask(String zipPath, String outDir, Context context, boolean replaceAll,
                            TaskOverCallback callback) {
        mZipPath = zipPath;
        mOutDir = outDir;
        mContext = context;
        mReplaceAll = replaceAll;
        mCallback = callback;
    }

    @Override
    protected File doInBackground(Void... params) {
        ZipFile zip = null;
        try {
            File dir = new File(mOutDir);
            // The canonical form plus a trailing separator is the prefix each written path must
            // start with; the separator keeps a sibling such as out2 from matching out.
            String dirPath = dir.getCanonicalPath() + File.separator;
            zip = new ZipFile(mZipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // Cancellation is checked only between entries, so a file already being copied is
            // finished first.
            while (entries.hasMoreElements() && !isCancelled()) {
                ZipEntry entry = entries.nextElement();
                File f = new File(dir, entry.getName());
                // An entry whose resolved path leaves outDir, e.g. a name like ../x, is skipped
                // rather than written.
                if (!f.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // With replaceAll false an existing file is left as it is; directory entries are
                // created either way.
                if (f.exists() && !mReplaceAll) {
                    continue;
                }
                // Parent directories are made here as well, since an archive can list a file
                // without a separate entry for its folder.
                f.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(f);
                // Both streams are closed even when a read or write throws; the exception still
                // ends the whole extraction with null.
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
            // Also reached when the loop stopped for cancellation; AsyncTask then calls
            // onCancelled instead of onPostExecute.
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The archive is closed on success, failure and cancellation alike.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(File dir) {
        if (mCallback != null) {
            // false marks a normal finish; dir is null when extraction failed.
            mCallback.onTaskOver(new Object[]{mZipPath, false, dir});
        }
    }

    @Override
    protected void onCancelled(File dir) {
        if (mCallback != null) {
            // Any partly extracted output is not reported; the callback learns only that the task
            // was cancelled.
            mCallback.onTaskOver(new Object[]{mZipPath, true, null});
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
