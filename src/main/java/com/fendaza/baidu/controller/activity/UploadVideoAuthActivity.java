/*
 * Gathers a short recorded video and, unless only-video mode is set, a photo for video
 * verification. Each file is uploaded as soon as it is captured, through UploadFileToUpYunTask,
 * and the returned storage key is kept. The submit button then sends the keys together through
 * StoreVideoUploadTask. The flags isUploadingFlag, isSuccessVideoUpload and isSuccessPhotoUpload
 * are shared by the click handlers, onActivityResult and the upload callbacks. While any upload
 * runs, starting a new capture or submitting is refused. Submission needs a successful video key,
 * plus either only-video mode or a successful photo key. In only-video mode the photo section is
 * hidden, and the photo name passed in the intent is sent instead of a new photo key.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.GetPhotoUtil;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.model.business.StoreVideoUploadTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.StoreVideoUploadMethodParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 上传视频认证的Activity
 *
 */
public class UploadVideoAuthActivity extends BaseActivity {
    /**为true时只上传视频，不上传照片*/
    boolean onlyVideoFlag = false;
    /**只上传视频时使用的已有照片文件名*/
    String photoFname;
    /**
     * Intent extra keys that callers use to launch this screen. getIntentParams reads them back by
     * these exact constants.
     */
    public static final String INTENT_KEY_ONLY_VIDEO_FLAG = "onlyVideoFlag";
    public static final String INTENT_KEY_VIDEO_PHOTO_FNAME = "videoPhotoFanme";
    
    Button submitBtn;
    TextView videoUploadStatusTv;
    TextView photoUploadStatusTv;
    ImageView recordVideoImg;
    ImageView takePhotoImg;
    LinearLayout photoLayout;
    
    /**
     * Both dialogs are held only so onPause can dismiss them.
     */
    DialogFragment getPhotoDialog;
    DialogFragment errorDialog;
    
    /**
     * videoFilePath is a plain filesystem path from the recorder and is used directly with new
     * File. mUploadPhotoPath is a URI string that uploadPhoto converts with
     * Uri.parse(...).getPath().
     */
    String videoFilePath;
    String mUploadPhotoPath;

    /**
     * Storage keys returned by the last successful upload of each file. A failed upload sets the
     * matching key back to null.
     */
    String videoFileKey;
    String photoFileKey;
    
    /**
     * One flag covers both uploads. Every capture and submit handler checks it, so at most one
     * upload is started at a time.
     */
    boolean isUploadingFlag = false;
    /**
     * Each flag is cleared when its upload starts and set only when that upload returns a
     * non-empty key. Submit checks both the flag and the key.
     */
    boolean isSuccessVideoUpload = false;
    boolean isSuccessPhotoUpload = false;  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_auth);
        recordVideoImg = (ImageView) findViewById(R.id.activity_upload_video_auth_start_record_video_img);
        takePhotoImg = (ImageView) findViewById(R.id.activity_upload_video_auth_start_take_photo_img);
        submitBtn = (Button) findViewById(R.id.activity_upload_video_auth_submit_btn);
        videoUploadStatusTv = (TextView) findViewById(R.id.activity_upload_video_auth_start_record_video_status_tv);
        photoUploadStatusTv = (TextView) findViewById(R.id.activity_upload_video_auth_start_take_photo_status_tv);
        photoLayout = (LinearLayout) findViewById(R.id.activity_upload_video_auth_photo_layout);
        // Must run before init, because init reads onlyVideoFlag to decide whether to show and
        // wire the photo section.
        getIntentParams();
        initTitle(-1);
        init();
    }

    /**
     * 获取Intent发过来的参数
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        // With no extras, onlyVideoFlag defaults to false and photoFname is null.
        onlyVideoFlag = intent.getBooleanExtra(INTENT_KEY_ONLY_VIDEO_FLAG, false);
        photoFname = intent.getStringExtra(INTENT_KEY_VIDEO_PHOTO_FNAME);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UploadVideoAuthActivity");
        MobclickAgent.onResume(this);
    }     
    
    @Override
    protected void onPause() {
        if(getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        if(errorDialog != null) {
            errorDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("UploadVideoAuthActivity");
        MobclickAgent.onPause(this);
    }
    
    private void init() {
        // In only-video mode, the photo layout is hidden and gets no click listener, so no photo
        // upload can start.
        if(onlyVideoFlag) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            View recordPhotoLayout = findViewById(R.id.activity_upload_video_auth_start_record_photo_layout);
            recordPhotoLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(isUploadingFlag) {
                        Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
                    } else {
                        // The chooser returns through onActivityResult with request code 3 or 4.
                        getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadVideoAuthActivity.this, false, null);
                    }
                }
            });            
        }
        View recordVideoLayout = findViewById(R.id.activity_upload_video_auth_start_record_video_layout);
        recordVideoLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isUploadingFlag) {
                    Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, RecordVideoActivity.class);
                    // The recorder's result comes back in onActivityResult under
                    // RECORD_FIVE_SECS_VIDEO, carrying the file path in the "video_temp_file_path"
                    // extra.
                    startActivityForResult(intent, RecordVideoActivity.RECORD_FIVE_SECS_VIDEO);
                }
            }
        });
        
        submitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // While an upload is in progress, submit is refused with a toast instead of
                // sending partial keys.
                if(isUploadingFlag) {
                    Toast.makeText(mContext, R.string.cannot_submit_immediately, Toast.LENGTH_SHORT).show();
                } else {
                    // If the video was never uploaded, or its upload failed, the no_video toast
                    // shows. If the video is ready but, outside only-video mode, the photo failed,
                    // the miss_photo toast shows instead.
                    if(isSuccessVideoUpload && videoFileKey != null && !"".equals(videoFileKey)) {
                        if(onlyVideoFlag || (isSuccessPhotoUpload && photoFileKey != null && !"".equals(photoFileKey))) {
                            // The progress bar shown here is hidden by the callback before it
                            // checks the result, so it is hidden on both success and failure.
                            showProgressBar(R.string.submiting, false);                       
                            TaskOverCallback callback = new TaskOverCallback() {
                                
                                @Override
                                public <T> void onTaskOver(T... obj) {
                                    hideProgressBar();
                                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                                    // Only a non-null ErrorInfo with errorCode 0 closes the
                                    // screen. Any other result leaves the uploaded keys in place
                                    // so the user can submit again.
                                    if(errorInfo != null && errorInfo.errorCode == 0) {
                                        Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            StoreVideoUploadMethodParams params = new StoreVideoUploadMethodParams();
                            // Exactly one photo field is filled: the existing name from the intent
                            // in only-video mode, or the freshly uploaded key otherwise. The other
                            // field is left unset.
                            if(onlyVideoFlag) {
                                params.fname = photoFname;
                            } else {
                                params.fk_fname = photoFileKey;
                            }
                            params.fk_fvideo = videoFileKey;

                            new StoreVideoUploadTask(mContext, callback).start(params);                        
                        } else {
                            Toast.makeText(mContext, R.string.miss_photo, Toast.LENGTH_LONG).show();
                        }                    
                    } else {
                        Toast.makeText(mContext, R.string.no_video, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RecordVideoActivity.RECORD_FIVE_SECS_VIDEO && resultCode == RESULT_OK) {
            // If the result intent or its path extra is missing, only a toast shows. No upload
            // starts, and the upload flags are left as they were.
            if(data == null || data.getStringExtra("video_temp_file_path") == null) {
                Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
            } else {
                // The extra is checked on disk before it is stored, so videoFilePath only takes a
                // path that exists at that moment.
                if(FileUtil.isFileExist(data.getStringExtra("video_temp_file_path"))){
                    videoFilePath = data.getStringExtra("video_temp_file_path");
                    uploadVideo();
                } else {
                    Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();                    
                }
            }
        }
        // 4: 从相册选取，3: 拍照
        if(requestCode == 4 && resultCode == RESULT_OK) {
            mUploadPhotoPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            if(mUploadPhotoPath != null) {
                uploadPhoto();
            }
        } 
        else if(requestCode == 3 && resultCode == RESULT_OK) {
            mUploadPhotoPath = GetPhotoUtil.takePhotoResultNoCrop(this);
            if(mUploadPhotoPath != null) {
                uploadPhoto();
            }
        }
    }
    
    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Also called again from the retry dialog. It resends the same videoFilePath and resets
        // the status text to uploading.
        videoUploadStatusTv.setText(R.string.uploading);
        videoUploadStatusTv.setVisibility(View.VISIBLE);
        // Clears any earlier success before a re-upload, so a stale key is not counted while the
        // new upload is running.
        isSuccessVideoUpload = false;
        isUploadingFlag = true;
        TaskOverCallback callback = new TaskOverCallback() {
            
            @Override
            public <T> void onTaskOver(T... obj) {
                // Clears the busy flag before checking the outcome, so capture and submit are
                // unblocked on both success and failure.
                isUploadingFlag = false;
                String fileKey = (String) obj[0];
                // A non-empty key is the only sign of success. The key is kept for submit, and the
                // status text changes to upload_success.
                if(fileKey != null && fileKey.length() > 0) {
                    videoFileKey = fileKey;
                    isSuccessVideoUpload = true;
                    videoUploadStatusTv.setText(R.string.upload_success);
                    videoUploadStatusTv.setVisibility(View.VISIBLE);
                } else {
                    videoFileKey = null;
                    isSuccessVideoUpload = false;
                    videoUploadStatusTv.setText(R.string.upload_failed_check);
                    videoUploadStatusTv.setVisibility(View.VISIBLE);
                    
                    // On failure, a two-item dialog asks whether to retry. Item 0 calls
                    // uploadVideo again, and the other item just dismisses the dialog.
                    AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                    dialogParams.mTitleStr = "视频上传有误，是否再试一次？";
                    dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                    dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            if(position == 0) {
                                uploadVideo();
                            }
                        }
                    };
                    dialogParams.fragmentManager = getSupportFragmentManager();
                    // The video and photo error dialogs use the same tag and the same errorDialog
                    // field, so onPause dismisses whichever one was shown last.
                    dialogParams.fragmentTag = "errorDialog";
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                }
            }
        };
        
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        // The upload type tells the storage task that this file is the verification video.
        // uploadPhoto uses VIDEO_VERIFY_PHOTO for the same purpose.
        params.type = EUploadFileCode.VIDEO_VERIFY_VIDEO;
        params.file = new File(videoFilePath);
        
        new UploadFileToUpYunTask(mContext, callback).start(params);        
    }
    
    /**
     * 上传照片
     */
    private void uploadPhoto() {
        // The URI string is reduced to a file path and checked on every call, retries included. A
        // missing file shows a simple alert and changes no flags.
        String photoPath = Uri.parse(mUploadPhotoPath).getPath();
        if(!FileUtil.isFileExist(photoPath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
        } else {
            photoUploadStatusTv.setText(R.string.uploading);
            photoUploadStatusTv.setVisibility(View.VISIBLE);
            // Same sequence as uploadVideo: clear the success flag and mark the screen busy before
            // the asynchronous task starts.
            isSuccessPhotoUpload = false;
            isUploadingFlag = true;
            TaskOverCallback callback = new TaskOverCallback() {
                
                @Override
                public <T> void onTaskOver(T... obj) {
                    isUploadingFlag = false;
                    String fileKey = (String) obj[0];
                    if(fileKey != null && fileKey.length() > 0) {
                        photoFileKey = fileKey;
                        isSuccessPhotoUpload = true;
                        photoUploadStatusTv.setText(R.string.upload_success);
                        photoUploadStatusTv.setVisibility(View.VISIBLE);
                    } else {
                        photoFileKey = null;
                        isSuccessPhotoUpload = false;
                        photoUploadStatusTv.setText(R.string.upload_failed_check);
                        photoUploadStatusTv.setVisibility(View.VISIBLE);
                        
                        AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                        dialogParams.mTitleStr = "照片上传有误，是否再试一次？";
                        dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                        dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                            
                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                dialog.dismiss();
                                if(position == 0) {
                                    // A retry reuses mUploadPhotoPath, so the same photo is
                                    // checked again and uploaded again.
                                    uploadPhoto();
                                }
                            }
                        };
                        dialogParams.fragmentManager = getSupportFragmentManager();
                        dialogParams.fragmentTag = "errorDialog";
                        errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                    }
                }
            };
            
            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            params.type = EUploadFileCode.VIDEO_VERIFY_PHOTO;
            params.file = new File(photoPath);
            
            new UploadFileToUpYunTask(mContext, callback).start(params);
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_upload_videoauth_title;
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
        return R.string.video_auth;
    }
}
