/*
 * Records a short video from the camera into one cache file and hands its path back to the caller.
 * The SurfaceHolder callbacks drive the camera: surfaceCreated opens a camera, surfaceChanged
 * sizes the preview and builds the CamcorderProfile, and surfaceDestroyed and onPause release the
 * recorder and then the camera. Tapping start or re-record builds a MediaRecorder on the unlocked
 * camera, which stops itself after the maximum duration. Its info and error listeners switch the
 * UI to the finished state, while a background countdown updates the seconds label. The OK button
 * returns the file path under VIDEO_TEMP_FILE_PATH with RESULT_OK.
 */
package com.fendaza.baidu.controller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.helper.CameraHelper;
import com.fendaza.baidu.common.helper.ExecutorHelper;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 *  Camera record video ,if successful get temp .mp4 file path. {@link RecordVideoActivity#cameraTempFile}
 */
public class RecordVideoActivity extends FragmentActivity implements SurfaceHolder.Callback{
    public static final int RECORD_FIVE_SECS_VIDEO = 555;
	SurfaceView mSurfaceView;
	/**
	 * Null until surfaceCreated opens a camera, and again after releaseCamera; the click handlers
	 * check it before recording.
	 */
	Camera mCamera;
	/**
	 * Non-null only between prepareMediaRecorder and releaseMediaRecorder; releaseMediaRecorder
	 * treats null as nothing to release.
	 */
	MediaRecorder mMediaRecorder;
	SurfaceHolder mSurfaceHolder;
    TextView secondsTv;
    TextView startTv;
    TextView overTipsTv;
    RelativeLayout recordOverLayout;
    Button reviewBtn;
    Button okBtn;
    Button reRecordBtn;
    Context mContext;
    /**
     * user click rec btn , but has not start rec ;
     */
    final static int UI_STATUS_UN_START = 0;
    /**
     * user click rec btn ,  and start rec ;
     */
    final static int UI_STATUS_START_RECORDING = 1;
    /**
     * rec normally over or rec error over
     */
    final static int UI_STATUS_END_RECORDING = 2;
    /**
     * user click re-record btn
     */
    final static int UI_STATUS_RE_RECORDING = 3;

    // camera temp file name
    final static String TEMP_FILE_NAME = "tempVideo.mp4";
    // camera temp file full path ,includes name
    String cameraTempFile;

    /**
     * intent extra data String, value temp video file path .
     * startActivityForResult() return.
     */
    public static final String VIDEO_TEMP_FILE_PATH = "video_temp_file_path";

    /**
     * whether is timing
     */
    boolean isTimingFlag = false;
    // video encode config , default use include H.264
    static final int VIDEO_ENCODER = MediaRecorder.VideoEncoder.H264;
    // default 5s record video
    static final int DERATION_MILL_SECS = 1000 * 5;
    /**
     * Built in initPreview only when a preview size is found; while null, the start button does
     * nothing.
     */
    CamcorderProfile profile;

    // frame rate config  , default 24
    static final int FRAME_RATE = 24;
    // bit rate config
    static final int BIT_RATE = 1800000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_video);
		mContext = this;
        // Every take is written to this same path, so a re-record overwrites the previous file.
        cameraTempFile = mContext.getExternalCacheDir().getPath() + "/" + TEMP_FILE_NAME;
        LogUtils.SystemOut("-- cameraTempFile = " + cameraTempFile);

		mSurfaceView = (SurfaceView) findViewById(R.id.activity_record_video_preview_sv);
		secondsTv = (TextView) findViewById(R.id.activity_record_video_seconds_tv);
		startTv = (TextView)findViewById(R.id.activity_record_video_start_tv);
        recordOverLayout = (RelativeLayout) findViewById(R.id.activity_record_video_recordover_layout);
        overTipsTv = (TextView) findViewById(R.id.activity_record_video_tips_tv);
        reviewBtn = (Button) findViewById(R.id.activity_record_video_review_btn);
        okBtn = (Button) findViewById(R.id.activity_record_video_ok_btn);
        reRecordBtn = (Button) findViewById(R.id.activity_record_video_record_btn);

		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Before API 11 a camera preview surface must be declared as push-buffers; later versions
		// set this automatically.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// Must follow the findViewById calls, because init registers listeners on those views.
		init();
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordVideoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Frees the camera when the screen leaves the foreground; the cleared flag stops the
        // countdown loop at its next check.
        releaseMediaRecorder();
        releaseCamera();
        // 将isTimingFlag 置为false ,使定时器终止工作
        isTimingFlag = false;

        MobclickAgent.onPageEnd("RecordVideoActivity");
        MobclickAgent.onPause(this);
    }

    private void init(){
        changeUI(UI_STATUS_UN_START);
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // profile exists only after initPreview succeeded, so both must be ready before
                // recording can be set up.
                if (mCamera != null && profile != null) {
                    prepareMediaRecorder();
                }
            }
        });

        reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                String mVideoPath = cameraTempFile;
                // The viewer is launched only when a take has been written; otherwise the tap is
                // ignored.
                if (FileUtil.isFileExist(mVideoPath)) {
                    File videoFile = new File(mVideoPath);
                    it.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
                    startActivity(it);
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(VIDEO_TEMP_FILE_PATH, cameraTempFile);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        reRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the countdown text and hides both the overlay and the start button, then
                // records again into the same file.
                if (mCamera != null) {
                    changeUI(UI_STATUS_RE_RECORDING);
                    prepareMediaRecorder();
                }
            }
        });
    }

    /**
     * The setter order follows MediaRecorder's required sequence: camera, then sources, then
     * profile, then output and preview, then prepare and start. The camera is unlocked so the
     * recorder can use it, and releaseMediaRecorder locks it again.
     */
    private void prepareMediaRecorder(){
        mMediaRecorder = new MediaRecorder();
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setProfile(profile);
        // At 5000 ms the recorder stops itself and reports
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to the info listener below.
        mMediaRecorder.setMaxDuration(DERATION_MILL_SECS);
        mMediaRecorder.setOutputFile(cameraTempFile);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                LogUtils.SystemOut("******  mediaRecorder what = " + what);
                // Normal end of a take: the recorder is freed and the result overlay offers review
                // and confirm.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    releaseMediaRecorder();
                    changeUI(UI_STATUS_END_RECORDING);
                    overTipsTv.setText(R.string.record_success);
                    reviewBtn.setVisibility(View.VISIBLE);
                    okBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // On a recorder error, review and OK are hidden so a failed take cannot be
                // returned.
                releaseMediaRecorder();
                changeUI(UI_STATUS_END_RECORDING);
                overTipsTv.setText(R.string.record_fail);
                reviewBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);
            }
        });

        try {
            int videoRecorderOrientation = CameraHelper.getPreviewOrientation(mContext);
            // A result of -1 is treated as no orientation, and the hint is left unset.
            if (videoRecorderOrientation != -1) {
                mMediaRecorder.setOrientationHint(videoRecorderOrientation);
            }
            mMediaRecorder.prepare();

            mMediaRecorder.start();

            // The UI is switched and the countdown started only after start() succeeded. The
            // countdown runs separately from the recorder's own duration limit.
            changeUI(UI_STATUS_START_RECORDING);
            new TimerTask().startTiming();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "准备录制出错， 多次出错后请更换录制设备", Toast.LENGTH_LONG).show();
            // On failure the recorder is released and the camera relocked, and the UI state is
            // left unchanged.
            releaseMediaRecorder();
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(mContext, "准备录制出错， 多次出错后请更换录制设备", Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
        }catch (Exception e) {
            e.printStackTrace();
            releaseMediaRecorder();
        }
    }

    /**
     * Toggles only the start button and the result overlay. The tip text and the review/OK
     * visibility are set by the recorder listeners. Both reset states show DERATION_MILL_SECS /
     * 1000 = 5000 / 1000 = 5.
     */
    private void changeUI(int status){
        switch (status) {
            case UI_STATUS_UN_START:
                secondsTv.setText(String.valueOf(DERATION_MILL_SECS / 1000));
                startTv.setVisibility(View.VISIBLE);
                recordOverLayout.setVisibility(View.GONE);
                break;
            case UI_STATUS_RE_RECORDING:
                secondsTv.setText(String.valueOf(DERATION_MILL_SECS / 1000));
                recordOverLayout.setVisibility(View.GONE);
                startTv.setVisibility(View.GONE);
                break;
            case UI_STATUS_START_RECORDING:
                startTv.setVisibility(View.GONE);
                recordOverLayout.setVisibility(View.GONE);
                break;
            case UI_STATUS_END_RECORDING:
                recordOverLayout.setVisibility(View.VISIBLE);
                startTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// mCamera is null when opening failed in surfaceCreated, and then there is nothing to
		// preview.
		if(mCamera!=null){
			initPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder is released first because releaseMediaRecorder relocks mCamera, which must
		// still be open.
		releaseMediaRecorder();
		releaseCamera();
	}


	private void initCamera(){
        // Tries CameraHelper's front-facing lookup first, then falls back to its default lookup.
        mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
        if (mCamera == null) {
            mCamera = CameraHelper.getDefaultCameraInstance();
            if (mCamera == null) {
                // No camera could be opened, so the activity closes and a toast explains why.
                finish();
                Toast.makeText(mContext, R.string.open_camera_failed, Toast.LENGTH_LONG).show();
            }
        }
		if(mCamera!=null){
            // Rotates only the on-screen preview, which suits a portrait layout; recorded frames
            // are rotated through setOrientationHint instead.
            mCamera.setDisplayOrientation(90); // 设置相机预览，旋转90度
		}
	}


	private List<Camera.Size> mSupportedPreviewSizes;


	private void initPreview(){
		Camera.Parameters parameters = mCamera.getParameters();
		mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
		// The size is chosen from the camera's supported list against the surface's current pixel
		// size.
		Camera.Size size = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes, mSurfaceView.getWidth(), mSurfaceView.getHeight(), false);
		if (size != null) {
			// Starts from the device's QUALITY_HIGH profile and overrides frame size, bit rate and
			// codecs; the frame rate stays the profile's own.
			profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			profile.videoFrameWidth = size.width;
			profile.videoFrameHeight = size.height;
			profile.videoBitRate = BIT_RATE;
			profile.videoCodec = VIDEO_ENCODER;
			profile.audioCodec = MediaRecorder.AudioEncoder.DEFAULT;

            // scale preview ; keep preview image not distortion
            int pw = mSurfaceView.getWidth();
            int ph = mSurfaceView.getHeight();
            double w = size.width;
            double h = size.height;
            // Swaps so w is the short side, matching the 90-degree portrait preview. Example:
            // 1280x720 gives w=720, h=1280.
            if (w > h) {
                double tmp = w;
                w = h;
                h = tmp;
            }
            double new_h = pw * (h / w);
            double new_w = ph * (w / h);
            // Grows one side so the surface covers the view at the camera's aspect ratio, cropping
            // rather than stretching. Example: pw=720, ph=1184, size 1280x720 gives new_h =
            // 720*1280/720 = 1280 ≥ 1184, so the surface becomes 720x1280.
            if (new_h >= ph) {
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(pw, (int) new_h));
            } else if (new_w >= pw) {
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams((int) new_w, ph));
            }

			parameters.setPreviewSize(size.width, size.height);
		}

		// Applied even when no size was found, which leaves the camera's default preview size in
		// place.
		mCamera.setParameters(parameters);
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			// If the preview cannot start, the camera is released; mCamera becomes null and later
			// taps are ignored.
			releaseCamera();
		}catch (Exception e){
			e.printStackTrace();
			releaseCamera();
		}
	}


	/**
	 * Clears the listeners first so events raised while stopping do not call back into this
	 * method. stop() throws when nothing was recorded, so it is tried twice with 100 ms pauses and
	 * its exceptions are swallowed, letting reset and release always run. The final lock re-takes
	 * the camera that prepareMediaRecorder unlocked.
	 */
	private void releaseMediaRecorder(){
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                // brief pause before stop is tried again
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                }
            }
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            // Null marks the recorder as gone, so repeated calls from the listeners, onPause and
            // surfaceDestroyed do nothing.
            mMediaRecorder = null;
            mCamera.lock();
        }
	}

	private void releaseCamera(){
		if (mCamera != null){
			mCamera.release();
			mCamera = null;
		}
	}

    /**
     * Countdown whose only state is the text of secondsTv. Each second the background loop parses
     * the text, decrements it and publishes the new value, which the UI thread writes back. It
     * ends when the text reaches "0", the parsed value is ≤ 0, or isTimingFlag is cleared.
     * Example: "5" is followed by "4" through "0" at one-second steps.
     */
    class TimerTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            secondsTv.setText(String.valueOf(DERATION_MILL_SECS / 1000));
            // Set on the UI thread before doInBackground starts, so the loop's first check sees
            // true.
            isTimingFlag = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            while (isTimingFlag && !secondsTv.getText().toString().equals("0")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Parses the value last published. If that update has not yet reached the label,
                // the same number is decremented again.
                int seconds = Integer.valueOf(secondsTv.getText().toString());
                if (seconds <= 0) {
                    isTimingFlag = false;
                    break;
                }
                seconds--;
                publishProgress(String.valueOf(seconds));
            }
            // Always "0", so onPostExecute leaves the label at 0 whether the countdown ran out or
            // was cut short by onPause.
            return "0";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            secondsTv.setText(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            secondsTv.setText(result);
        }

        @SuppressLint("NewApi")
        public void startTiming(){
            // Runs on the shared executor when AppTools reports support, and otherwise uses plain
            // execute(); the lint suppression covers the API-guarded branch.
            if(AppTools.isSupportThreadPool()){
                this.executeOnExecutor(
                        ExecutorHelper.getExecutorService()
                        , new Void[0]);
            }else {
                this.execute(new Void[0]);
            }
        }

    }
}
