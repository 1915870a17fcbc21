/*
 * Removes a stored emotion collection. It clears the collection's cached image folder and then
 * deletes its database rows, all on a background thread. The outcome goes to the callback as a
 * one-element Boolean array. A null collectionId does no work and yields false. Otherwise the
 * result is true, as the shown code returns true after the file and database calls whatever they
 * did.
 */
package com.fendaza.baidu.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.db.dbmanager.EmotionCollectionDBManager;
import com.fendaza.baidu.model.db.dbmanager.EmotionDBManager;

/**
 * Description: 删除表情任务
 */
public class RemoveEmotionTask extends AsyncTask<Void, Void, Boolean> {
    Context mContext;
    TaskOverCallback mCallback;
    /**
     * Id of the collection to remove. It is used both in the folder name and as the key for both
     * database deletions.
     */
    Integer collectionId;

    public RemoveEmotionTask(Context context, TaskOverCallback callback, Integer collectionId) {
        this.mContext = context;
        this.mCallback = callback;
        this.collectionId = collectionId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null id skips every file and database step, and the callback receives {false}.
        if (this.collectionId == null) {
            return false;
        } else {
            // 1. 删除本地的图片文件
            String cPath = mContext.getExternalCacheDir().getPath() + "/fendaza/dyemotion/collection_" + collectionId;
            // For example, collectionId 7 gives "/fendaza/dyemotion/collection_7" under the
            // external cache dir. A missing folder is skipped.
            if (FileUtil.isFileExist(cPath)) {
                // Clears the folder through FileUtil.cleanDir, so only an existing path reaches
                // this call.
                FileUtil.cleanDir(cPath);
            }
            // 2. 删除数据库记录
            new EmotionCollectionDBManager(mContext).deleteById(collectionId);
            // The emotion rows that belong to the collection are removed by the same id right
            // after the collection row itself.
            new EmotionDBManager(mContext).deleteByCollectionId(collectionId);
        }
        // Reached only for a non-null id, whatever the deletions returned.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no callback, the result is dropped.
        if (mCallback != null)
            mCallback.onTaskOver(new Boolean[]{
                    result
            });
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            // Shared executor when supported, else the default execute.
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
