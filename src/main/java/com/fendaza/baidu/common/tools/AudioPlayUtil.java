/*
 * Plays audio through one MediaPlayer on the music stream. playUrl uses the local copy recorded in
 * ContentsPreference when there is one, else the remote media URL, and starts a download 8 seconds
 * later if no copy exists. Playback begins in onPrepared once prepareAsync completes. With a
 * ProgressBar, a Timer ticks every second and posts to handleProgress, which scales the position
 * to the bar. stop releases the player and nulls it; only playUrl rebuilds it, and stopTimer must
 * be called separately to end the timer.
 */
package com.fendaza.baidu.common.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.model.preference.ContentsPreference;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayUtil implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener {
    
    private ProgressBar progressBar;
    private MediaPlayer.OnCompletionListener onCompletionListener = null;
    private MediaPlayer mediaPlayer;
    private Context mContext;
    private String dataSource;
    
    /**
     * The Handler field binds to the constructing thread's Looper, so this should be built on a
     * thread with one, such as the main thread.
     */
    public AudioPlayUtil(ProgressBar pb,MediaPlayer.OnCompletionListener onCompletionListener,Context context){
        mContext = context;
        progressBar = pb;
        this.onCompletionListener = onCompletionListener;
        try{
            buildMediaPlay();
            if(progressBar != null){
                // The timer is scheduled only when there is a bar to update.
                timer.schedule(mTimerTask, 0, 1000);// 每秒刷新进度的timer
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void buildMediaPlay(){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }
    
    public void play() {
        try{
            mediaPlayer.start();
        }catch (Exception e) {
        }
    }
    
    /**
     * Audio play function
     */
    public void playUrl(final String audioUrl) {
        dataSource = audioUrl;
        try {
            // Rebuilds the player after stop has released it.
            if(mediaPlayer == null){
                buildMediaPlay();
            }
            mediaPlayer.reset();
            if(hasLocalCopy(audioUrl)){
                String path = getLocalPath(audioUrl);
                // A recorded but empty path falls back to the remote URL.
                if(path != null && path.length() > 0){
                    mediaPlayer.setDataSource(path);
                }else{
                    mediaPlayer.setDataSource(AppConstant.RunningConfig.getMediaUrl(audioUrl));
                }
            }else{
                mediaPlayer.setDataSource(AppConstant.RunningConfig.getMediaUrl(audioUrl));
                //文件不存在-延迟后开启下载
                new Thread() {
                    public void run() {
                        try {
                            sleep(8000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DownloadFileUtil.getInstance(mContext).download(audioUrl);
                    }
                }.start();
            }
            mediaPlayer.prepareAsync();
            if(progressBar != null){
                progressBar.setProgress(0);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not rebuild a stopped player; the null player then throws inside the try, and it is
     * only logged.
     */
    public void playLocalFile(String localFile) {
        dataSource = localFile;
        try {
            if(localFile != null && localFile.length() > 0){
                mediaPlayer.reset();
                mediaPlayer.setDataSource(localFile);
                mediaPlayer.prepareAsync();
                if(progressBar != null){
                    progressBar.setProgress(0);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private boolean hasLocalCopy(String audioUrl){
        String path = ContentsPreference.getInstance(mContext).getNetFileLocalPath(audioUrl);
        if(path != null && path.length() != 0){
            return true;
        }
        return false;
    }
    
    private String getLocalPath(String audioUrl){
        return ContentsPreference.getInstance(mContext).getNetFileLocalPath(audioUrl);
    }
    
    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
         }
    }
    
    public void stop() {
        if(progressBar != null){
            // The bar jumps to full on stop; the handler never sets it full itself.
            progressBar.setProgress(progressBar.getMax());
        }
        if(mediaPlayer != null){
            try{
                mediaPlayer.stop();
            }catch (Exception e) {
                e.printStackTrace();
            }
            
            try{
                mediaPlayer.release();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nulling lets the timer task and handler skip their work until playUrl rebuilds the
        // player.
        mediaPlayer = null;
    }
    
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if(mediaPlayer == null)
                return;
            try {
                // Updates are skipped while the user presses the bar.
                if (mediaPlayer.isPlaying() && (progressBar == null || !progressBar.isPressed())) {
                    handleProgress.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    };

    Handler handleProgress = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0 && progressBar != null) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                long pos = progressBar.getMax() * position / duration;
                // Values at or past the maximum are dropped, so only stop fills the bar.
                if(pos < progressBar.getMax()){
                    progressBar.setProgress((int) pos);
                }
            }
        };
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every prepared source starts at once, so playUrl and playLocalFile both begin playing
        // without a call to play.
        mp.start();
    }

    public void stopTimer(){
        if(timer != null){
            try{
                timer.cancel();
            }catch (Exception e) {
            }
        }
    }

    private Timer timer = new Timer();
    
    public String getDataSource(){
        return dataSource;
    }
    
}
