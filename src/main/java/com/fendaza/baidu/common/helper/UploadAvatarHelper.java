/*
 * Uploads an avatar in two chained steps. The upload task sends the file, and when its callback
 * delivers a non-empty file key, SettingUpdateTask saves that key as fk_fname in the user
 * settings. Each outcome is reported with a short toast: upload failed, settings update failed, or
 * success.
 */
package com.fendaza.baidu.common.helper;

import android.content.Context;
import android.widget.Toast;

import com.fendaza.baidu.model.business.SettingUpdateTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SettingUpdateSingleMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;

public class UploadAvatarHelper {
    
    public static  void  UploadAvatar(final Context mContext, UploadFileToUpYunMethodParams params){
        new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // The first callback argument is taken as the uploaded file's key; null or empty
                // means the upload failed, and the settings step is skipped.
                final String fileKey = (String) obj[0];
                if (fileKey == null || fileKey.length() <= 0) {
                    Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    if (fileKey != null && fileKey.length() > 0) {
                        SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                        params.fk_fname = fileKey;
                        new SettingUpdateTask(mContext, new TaskOverCallback() {
                            @Override
                            public <T> void onTaskOver(T... obj) {
                                BaseAPI.ErrorInfo result = (BaseAPI.ErrorInfo) obj[0];
                                // A null result or any non-zero errorCode counts as a failed
                                // settings update, even though the file itself was uploaded.
                                if (result == null || result.errorCode != 0) {
                                    Toast.makeText(mContext, "头像上传出错", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "头像上传成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).start(params);
                    }
                }
            }
        }).start(params);
    }
}
