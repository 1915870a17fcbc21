package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.AppConstant;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.DownloadTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Forced update, opened by ErrorTreat on error 30009 (this version is no longer served): downloads
 * the current package from the app's server and hands it to the system installer.
 */
public class UpdateAppActivity extends BaseActivity {

    /** The current package, relative to the API base address. */
    static final String UPDATE_PATH = "app/latest.apk";

    Button downloadBtn;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        initTitle(-1);
        progressBar = (ProgressBar) findViewById(R.id.activity_update_app_progressbar);
        downloadBtn = (Button) findViewById(R.id.activity_update_app_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    private void download() {
        downloadBtn.setEnabled(false);
        downloadBtn.setText(R.string.update_app_downloading);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadTask(mContext, AppConstant.RunningConfig.getApiBaseUrl() + UPDATE_PATH,
                getExternalCacheDir().getPath() + "/fendaza/update", new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                downloadBtn.setEnabled(true);
                downloadBtn.setText(R.string.update_app_download);
                progressBar.setVisibility(View.GONE);
                File apk = (File) obj[2];
                if (apk != null && apk.exists()) {
                    install(apk);
                } else if (!(Boolean) obj[1]) {
                    Toast.makeText(mContext, R.string.update_app_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }).setProgressCallback(new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                progressBar.setProgress(Math.max(0, (Integer) obj[0]));
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // No installer, or a file: Uri refused on newer systems.
            Toast.makeText(mContext, R.string.update_app_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateAppActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateAppActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_update_app_title;
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.update_app_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }
}
