/*
 * Runs a single upload for identity verification. The user picks a gallery image or takes a photo,
 * and the file goes straight to storage through UploadFileToUpYunTask. The file key that task
 * returns is then passed to UploadIdentifyFileTask to record it. The isUpload flag and the
 * progress layout are switched together by changeUploadStatus. The flag is set before the first
 * task starts and cleared either when that task returns no key or when the second task finishes.
 * While it is set, the operate button ignores clicks. The screen finishes only when the server
 * reports error code 0.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.UploadIdentifyFileTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreIdentifyUploadMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 上传认证的Activity
 *
 */
public class UploadIdAuthActivity extends BaseActivity {
    
    String mUploadImagePath;
    
    /**
     * Kept so onPause can dismiss the chooser dialog when the activity leaves the foreground.
     */
    DialogFragment  getPhotoDialog;
    
    Button nextBtn;

    LinearLayout progressLayout;
    
    /**
     * True from the moment an upload starts until its chain ends, whether it succeeds or fails. It
     * is read by the button listener to block a second upload.
     */
    boolean isUpload = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idauth);
        initTitle(-1);
        
        nextBtn = (Button) findViewById(R.id.activity_upload_idauth_operate_button);
        progressLayout = (LinearLayout) findViewById(R.id.activity_upload_idauth_progress_layout);
        
        nextBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // While an upload is running, a click is ignored without any message.
                if(!isUpload) {
                    getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadIdAuthActivity.this, false, null);                    
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UploadIdAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if(getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("UploadIdAuthActivity");
        MobclickAgent.onPause(this);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4: 从相册选取，3: 拍照
        if(requestCode == 4 && resultCode == RESULT_OK) {
            // The path is stored before uploadAuth runs, and uploadAuth validates it through
            // checkParams.
            mUploadImagePath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            uploadAuth();
        } 
        else if(requestCode == 3 && resultCode == RESULT_OK) {
            mUploadImagePath = GetPhotoUtil.takePhotoResultNoCrop(this);
            uploadAuth();
        }
    }
    
    private void uploadAuth() {
        // A null, empty or non-existent path only shows a failure toast. No task starts and the
        // upload state is untouched.
        if(!checkParams()){
            Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
        } else {
            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            // Applies the same Uri-to-path conversion that checkParams used, so the file checked
            // is the file uploaded.
            params.file = new File(Uri.parse(mUploadImagePath).getPath());
            params.type = EUploadFileCode.VERIFY_IDENTITY;
            // The state is set before the asynchronous task starts, so the button stays blocked
            // for the whole upload.
            changeUploadStatus(true);
            new UploadFileToUpYunTask(mContext, uploadUpYunOver).start(params);
        }
    }
    
    /**
     * Returns true only if the path string is non-null and non-empty, and the file it names
     * exists. For example, an empty string returns false without being parsed.
     */
    private boolean checkParams() {
        boolean isExist = false;
        //检查用户是否提交了图片
        if(mUploadImagePath != null && mUploadImagePath.length() != 0){
            String tempImagePath = Uri.parse(mUploadImagePath).getPath();//获取系统发出的调用照相功能的path
            if(FileUtil.isFileExist(tempImagePath)){//检查图片文件是否存在
                isExist = true;
            }
        }
        return isExist;
    }
    
    /**
     * Keeps the progress layout's visibility and the isUpload flag in step, so the visible state
     * always matches the click guard.
     */
    private void changeUploadStatus(boolean needShowProgress) {
        if(needShowProgress) {
            progressLayout.setVisibility(View.VISIBLE);
            isUpload = true;
        } else {
            progressLayout.setVisibility(View.GONE);
            isUpload = false;
        }
    }

    /**
     * First-stage callback. obj[0] is read as the storage file key, and a non-empty key starts the
     * second task with uploadFileOver as its callback.
     */
    TaskOverCallback uploadUpYunOver = new TaskOverCallback() {
        
        @Override
        public <T> void onTaskOver(T... obj) {
            String mFileKey = (String) obj[0];
            if(mFileKey != null && mFileKey.length() > 0) {
                StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
                params.fk_fname = mFileKey;
                // The record type comes from the launching intent's "type" extra and falls back to
                // TYPE_ID when the caller did not supply one.
                params.type = getIntent().getIntExtra("type", StoreIdentifyUploadMethodParams.TYPE_ID);
                new UploadIdentifyFileTask(mContext, uploadFileOver).start(params);
            } else {
                Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
                // The state is reset only on this failure path. On success it stays set until
                // uploadFileOver runs.
                changeUploadStatus(false);
            }
        }
    };
    
    TaskOverCallback uploadFileOver = new TaskOverCallback() {
        
        @Override
        public <T> void onTaskOver(T... obj) {
            // Resets the state before looking at the result, so after a failure the user can pick
            // a photo again.
            changeUploadStatus(false);
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Success needs a non-null ErrorInfo with errorCode 0. Any other result leaves the
            // screen open with a failure toast.
            if(errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();    
                finish();
            } else {
                Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_upload_idauth_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.id_auth;
    }

}
