/*
 * Records a spoken self-introduction of up to 15 seconds, lets the user play it back, and uploads
 * it as profile audio. A tap on the start button starts the recorder util and a one-second
 * countdown Timer, whose ticks reach the UI thread through handleProgress. Five seconds in, the
 * start button becomes a finish button, and either that tap or the count reaching zero calls
 * stop(), which converts the take and keeps the MP3 path. Preview plays that path with MediaPlayer
 * on the same countdown, and onCompletion resets the state. Confirming uploads the file, then
 * saves the returned key with the recorded length, finishing with RESULT_OK on success; isRunning
 * keeps a recording and a preview from starting while the other runs.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AudioRecorder2Mp3Util;
import com.fendaza.baidu.common.tools.FileUtil;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.listener.DialogItemClickListener;
import com.fendaza.baidu.controller.listener.OnSoundWaveUpdateListener;
import com.fendaza.baidu.controller.utils.AlertDialogUtil;
import com.fendaza.baidu.controller.utils.ProgressDialogUtil;
import com.fendaza.baidu.model.business.SetProfileAudioTask;
import com.fendaza.baidu.model.business.UploadFileToUpYunTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.dto.SetProfileAudioParams;
import com.fendaza.baidu.pojo.dto.UploadFileToUpYunMethodParams;
import com.fendaza.baidu.pojo.enums.EUploadFileCode;
import com.fendaza.baidu.view.customeview.SoundWaveView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制朗读自我介绍音频Activity
 */
public class RecordAudio4IntroActivity extends FragmentActivity implements View.OnClickListener, OnSoundWaveUpdateListener,
        MediaPlayer.OnCompletionListener {
    /**
     * 波形显示动画区域
     */
    RelativeLayout waveLayout;
    /**
     * 波形显示部分
     */
    SoundWaveView soundWaveView;
    /**
     * 开始朗读按钮
     */
    Button startRecordBtn;
    /**
     * 录制完成保存按钮
     */
    Button okBtn;
    /**
     * 预览试听按钮
     */
    Button previewBtn;
    /**
     * 录制完后，重新录制按钮
     */
    Button reRecordBtn;
    /**
     * 关闭按钮
     */
    ImageView closeImgV;
    /**
     * 时间
     */
    TextView timeTv;

    // 状态 0=初始化录音；1=录音中; 2=录音停止；3=正在播放预览录音；4=可停止状态

    static final int INIT_STATUS = 0;
    static final int RECORDING_STATUS = 1;
    static final int STOP_STATUS = 2;
    static final int PLAYING_STATUS = 3;
    /**
     * Reached when the recording countdown hits 10, that is after five ticks, and turns the start
     * button into a finish button.
     */
    static final int CAN_STOP = 4;

    Context mContext;
    /**
     * 录音文件未编码的文件名
     */
    static final String RAW_TEMP_NAME = "audioDesc.raw";
    /**
     * 录音文件编码后文件名
     */
    static final String MP3_TEMP_NAME = "audioDesc.mp3";

    /**
     * Created on the first recording and reused for every later take.
     */
    AudioRecorder2Mp3Util audioUtil;

    /**
     * stopTimer cancels and nulls this, and startTimer then makes a new one, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    Timer timer = new Timer();

    /**
     * Seconds left in the countdown, from 15 down. It is decremented on the timer thread under the
     * activity lock, and stopTimer resets it to 0 so the next startTimer begins at 15 again.
     */
    short seconds = 0;

    /** 录下的秒数：到时自动停止为 15，提前点结束为已录的秒数 */
    int recordedSeconds = 15;

    /**
     * Path of the converted MP3, set by stop(). Preview and upload both read it, and preview does
     * nothing while it is null or empty.
     */
    String mp3;

    /**
     * Holds the last preview player, which onDestroy stops and releases through onCompletion if
     * one was ever created.
     */
    MediaPlayer mediaPlayer;

    /**
     * 录音或播放进行中的标识
     */
    boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio_introduce);

        mContext = this;

        waveLayout = (RelativeLayout) findViewById(R.id.activity_record_audio_introduce_wave_layout);
        soundWaveView = (SoundWaveView) findViewById(R.id.activity_record_audio_introduce_wave_surfacev);
        startRecordBtn = (Button) findViewById(R.id.activity_record_audio_introduce_start_record_btn);
        okBtn = (Button) findViewById(R.id.activity_record_audio_introduce_ok_btn);
        previewBtn = (Button) findViewById(R.id.activity_record_audio_introduce_preview_btn);
        reRecordBtn = (Button) findViewById(R.id.activity_record_audio_introduce_re_record_btn);
        closeImgV = (ImageView) findViewById(R.id.activity_record_audio_introduce_close_img);
        timeTv = (TextView)findViewById(R.id.activity_record_audio_introduce_time_tv);

        // Start with only the start button visible and the label at 00:15.
        setViewStatus(INIT_STATUS);

        startRecordBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        reRecordBtn.setOnClickListener(this);
        closeImgV.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("RecordAudio4IntroActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("RecordAudio4IntroActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the recording and timer first keeps the recorder and timer thread from
        // outliving the activity; the player is then cleaned up by reusing onCompletion.
        stop();

        if (mediaPlayer != null) {
            onCompletion(mediaPlayer);
        }

        super.onDestroy();
    }

    /**
     * 设置底部按钮的显示状态
     * @param status 状态 0=初始化录音；1=录音中; 2=录音停止；3=正在播放预览录音; 4=可停止状态
     */
    private void setViewStatus(int status) {
        // RECORDING and PLAYING leave timeTv alone because each timer tick rewrites it; only INIT
        // and STOP reset the label.
        switch (status) {
            case INIT_STATUS: // 初始化录音
                startRecordBtn.setVisibility(View.VISIBLE);
                okBtn.setVisibility(View.GONE);
                previewBtn.setVisibility(View.GONE);
                reRecordBtn.setVisibility(View.GONE);
                startRecordBtn.setText(R.string.start_recording);
                timeTv.setText("00:15");
                break;

            case RECORDING_STATUS: // 录音中
                startRecordBtn.setVisibility(View.VISIBLE);
                startRecordBtn.setText(R.string.ellipsis);
                okBtn.setVisibility(View.GONE);
                previewBtn.setVisibility(View.GONE);
                reRecordBtn.setVisibility(View.GONE);
                break;
            case PLAYING_STATUS: // 播放音频
                startRecordBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.VISIBLE);
                previewBtn.setVisibility(View.VISIBLE);
                reRecordBtn.setVisibility(View.VISIBLE);
                previewBtn.setText(R.string.ellipsis);
                break;
            case STOP_STATUS: // 录音停止
                startRecordBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.VISIBLE);
                previewBtn.setVisibility(View.VISIBLE);
                reRecordBtn.setVisibility(View.VISIBLE);
                previewBtn.setText(R.string.preview_listen);
                timeTv.setText("00:00");
                break;
            // Same visibility as recording with only the label changed; routing the button's
            // clicks to stopListener is done separately in handleProgress.
            case CAN_STOP:
                startRecordBtn.setVisibility(View.VISIBLE);
                startRecordBtn.setText(R.string.over);
                okBtn.setVisibility(View.GONE);
                previewBtn.setVisibility(View.GONE);
                reRecordBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_record_audio_introduce_close_img: // 关闭按钮
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.activity_record_audio_introduce_start_record_btn: // 开始录音
                // Only the first tap shows the wave area; later takes find it already visible.
                if (waveLayout.getVisibility() != View.VISIBLE) { // 波形区域未显示时就显示
                    showWaveLayout();
                }

                // Also ignores the tap while a preview is playing, which is how re-record does
                // nothing during playback.
                if (!isRunning) { // 录音未开始的时候，才继续，否则不再录音
                    isRunning = true;
                    setViewStatus(RECORDING_STATUS); // 设置状态

                    if (audioUtil == null) {
                        // Both files have fixed names in the external cache dir, so each take
                        // overwrites the last. The activity is passed as the last argument, and
                        // its update() draws the wave.
                        audioUtil = new AudioRecorder2Mp3Util(null, mContext.getExternalCacheDir().getPath()
                                + "/" + RAW_TEMP_NAME, mContext.getExternalCacheDir().getPath() + "/" + MP3_TEMP_NAME, this);
                    }

                    audioUtil.cleanFile(3); // clean temp file
                    audioUtil.startRecording(); // start recording
                    // Reset to the full 15 so a take that runs out the countdown reports 15;
                    // stopListener overwrites it on an early finish.
                    recordedSeconds = 15;
                    startTimer();
                }
                break;
            case R.id.activity_record_audio_introduce_ok_btn: // 确定按钮
                uploadAudio();
                break;
            case R.id.activity_record_audio_introduce_preview_btn: // 预览按钮
                if (mp3 != null && mp3.length() != 0 && !isRunning) {
                    isRunning = true;
                    setViewStatus(PLAYING_STATUS);
                    // A new player for each preview; the previous one was released in
                    // onCompletion.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setOnCompletionListener(this);
                        mediaPlayer.setDataSource(mp3);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Reuses the recording countdown. Normal end of playback goes to
                        // onCompletion, while reaching zero first makes handleProgress call
                        // stop().
                        startTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If setDataSource, prepare or start throws, release the player and return
                        // to the stop state so isRunning is not left true.
                        onCompletion(mediaPlayer);
                    }
                }
                break;
            case R.id.activity_record_audio_introduce_re_record_btn: // 重新录音按钮
                // The start button is GONE in the stop state, but performClick still runs its
                // listener, which by then is the activity again, so this starts a new take.
                startRecordBtn.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * 停止录音
     */
    private void stop() {
        // The timer stops first so no tick arrives during conversion. Errors from the util are
        // swallowed, and the view still goes to the stop state with isRunning cleared.
        stopTimer();

        try {
            if (audioUtil != null) {
                audioUtil.stopRecordingAndConvertFile();
                // If conversion throws before this line, mp3 keeps its previous value.
                mp3 = audioUtil.getFilePath(2);
                audioUtil.cleanFile(1); // clean raw file
                audioUtil.close();
            }
        } catch (Exception e) {
        }

        setViewStatus(STOP_STATUS);
        isRunning = false;
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Shares the lock with the timer task, so a tick either finishes its decrement before the
        // cancel or sees the timer changed and returns.
        synchronized (this) {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        } finally {
            // Resetting to 0 makes the next startTimer compute abs(15 - 0) = 15.
            seconds = 0;
        }
        }
    }

    /**
     * 开始定时器
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        // After stopTimer, and initially, seconds is 0, so this gives 15.
        seconds = (short) Math.abs(15 - seconds);

        // Captures the timer this task belongs to; if stopTimer has nulled it or a later start
        // replaced it, a stale run skips its tick.
        final Timer owner = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (RecordAudio4IntroActivity.this) {
                        if (timer != owner) {
                            return;
                        }
                        seconds--;
                    }
                    // Hands the tick to the UI thread, where handleProgress touches the views.
                    handleProgress.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }
        }, 1000, 1000);
    }

    @Override
    public void update(final short[] bytes, final int length, final float sampleLength) {
        // Wave data may come from a thread other than the UI thread, so it is posted there before
        // touching the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundWaveView.setData(bytes, length, sampleLength);
            }
        });
    }

    /**
     * Built by the no-argument Handler constructor during activity construction on the main
     * thread, so messages are handled on the main looper.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero is reached for either recording or preview. The activity is restored as the
            // click listener because stopListener may be installed.
            if (seconds <= 0) {
                // 时间到时恢复开始按钮的默认点击处理
                startRecordBtn.setOnClickListener(RecordAudio4IntroActivity.this);
                stop();
            } else {
                timeTv.setText(buildTimeStr());
                // The ellipsis label exists only while recording before the switch. During preview
                // the hidden start button still shows the finish label, so this check keeps
                // preview out of CAN_STOP. From 15, five ticks bring seconds to 10.
                if (seconds == 10 && startRecordBtn.getText().equals(getString(R.string.ellipsis))) { // 可停止状态，设置当前状态为可停止状态
                    setViewStatus(CAN_STOP);
                    startRecordBtn.setOnClickListener(stopListener);
                }
            }
        }
    };

    /**
     * 构造时间的文字字符串
     */
    private String buildTimeStr() {
        String result = "00:";

        // For example 7 gives "00:07", 12 gives "00:12", and negative values or values of 60 and
        // above give "00:00".
        if (seconds >= 0 && seconds < 10) { // 秒是个位数时，结果为：00:0[秒数的个位数]
            result += "0" + seconds;
        } else if (seconds >= 10 && seconds < 60) { // 秒为两位数，结果为：00:[秒数]
            result += seconds;
        } else {
            result = "00:00";
        }

        return result;
    }

    /**
     * Installed as the start button's listener once 10 seconds are left, to end the recording
     * early.
     */
    View.OnClickListener stopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startRecordBtn.setOnClickListener(RecordAudio4IntroActivity.this);
            // Elapsed ticks; for example a tap with 7 seconds left records 15 - 7 = 8.
            recordedSeconds = 15 - seconds;
            stop();
        }
    };

    /**
     * Serves as the player's completion callback and as cleanup after a failed preview or in
     * onDestroy.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // stop and release are in separate try blocks so the player is still released when
            // stop throws, for example on a player that never started.
            mp.stop();
        } catch (Exception e1) {
        }

        try {
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops the preview countdown so it cannot later reach zero and call stop().
        stopTimer();
        isRunning = false;
        setViewStatus(STOP_STATUS);
    }

    /**
     * 上传音频
     */
    private void uploadAudio() {
        LogUtils.SystemOut("--- mp3 path = " + mp3);
        // Only an existing MP3 is uploaded; otherwise a toast is shown and nothing is sent.
        if (!FileUtil.isFileExist(mp3)) {
            Toast.makeText(mContext, R.string.audio_file_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            // Not cancelable, and it stays up across both requests until setAudioProfileOver or
            // the failure branch hides it.
            showProgressBar(R.string.uploading, false);

            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            params.file = new File(mp3);
            params.type = EUploadFileCode.AUDIO_INTRODUCE;
            new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    // 上传结果
                    String fileKey = (String) obj[0];

                    // A non-empty key starts a second request that saves the key with
                    // recordedSeconds as the duration.
                    if (fileKey != null && fileKey.length() > 0) { // 返回的文件key不为空，保存到服务器
                        SetProfileAudioParams spaParams = new SetProfileAudioParams();
                        spaParams.file_key = fileKey;
                        spaParams.time = recordedSeconds;

                        new SetProfileAudioTask(mContext, setAudioProfileOver).start(spaParams);
                    } else {
                        hideProgressBar();

                        AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                        dialogParams.mTitleResId = R.string.audio_upload_fail_try_again;
                        dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
                        dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                dialog.dismiss();
                                // Position 0 is the first item, yes, which reruns the whole upload
                                // from the file check.
                                if (position == 0) { // yes
                                    uploadAudio();
                                }
                            }
                        };
                        dialogParams.fragmentManager = getSupportFragmentManager();
                        dialogParams.fragmentTag = "tryAgainD";
                        AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                    }
                }
            }).start(params);
        }
    }

    /**
     * 设置个人音频自我介绍完成后的回调
     */
    TaskOverCallback setAudioProfileOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();

            // errorCode 0 means success. A null ErrorInfo counts as failure and gets the default
            // message.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                // Falls back to the generic failure text when no non-empty server message came
                // back.
                String msg = errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : mContext.getString(R.string.upload_failed_check);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Show Progress Bar
     */
    protected void showProgressBar(int resId, boolean cancelable) {
        // Negative resource ids show nothing. isFinishing keeps a dialog from being shown on an
        // activity that is closing.
        if (resId >= 0) { // message id 有效
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancelable;
            params.mMessageResId = resId;
            if (!isFinishing()) { // 当前Activity是活的，显示窗口
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    /**
     * Hide progress bar
     */
    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

    /**
     * 显示波形区域
     */
    private void showWaveLayout() {
        // 加载从底部进入的动画
        Animation waveEnterAnim = AnimationUtils.loadAnimation(this, R.anim.my_slide_from_bottom_enter);
        // The layout becomes visible when the animation starts, so it appears already sliding in
        // from the bottom.
        waveEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                waveLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        waveLayout.startAnimation(waveEnterAnim);
    }
}
