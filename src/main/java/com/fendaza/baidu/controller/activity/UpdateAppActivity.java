package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.DownloadTask;
import com.fendaza.baidu.model.business.ZipExtractorTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.ConfigAPI;
import com.fendaza.baidu.pojo.dto.BaseParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileFilter;

/**
 * Forced update, opened by ErrorTreat on error 30009 (this version is no longer served): asks the
 * app's server where the current package is (app/config.json "update_url"), downloads that zip,
 * unpacks it and hands the package inside to the system installer.
 */
public class UpdateAppActivity extends BaseActivity {

    Button downloadBtn;
    ProgressBar progressBar;
    String updateDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        initTitle(-1);
        updateDir = getExternalCacheDir().getPath() + "/fendaza/update";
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
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return new UpdateConfigAPI(mContext).getUpdateUrl();
            }

            @Override
            protected void onPostExecute(String url) {
                if (url == null) {
                    failed();
                    return;
                }
                new DownloadTask(mContext, url, updateDir, downloadOver).setProgressCallback(new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        progressBar.setProgress(Math.max(0, (Integer) obj[0]));
                    }
                }).start();
            }
        }.execute();
    }

    TaskOverCallback downloadOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            File zip = (File) obj[2];
            if (zip == null) {
                failed();
                return;
            }
            new ZipExtractorTask(zip.getPath(), updateDir + "/unpacked", mContext, true, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    File dir = (File) obj[2];
                    File[] apks = dir == null ? null : dir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File f) {
                            return f.getName().endsWith(".apk");
                        }
                    });
                    if (apks == null || apks.length == 0) {
                        failed();
                        return;
                    }
                    downloadBtn.setEnabled(true);
                    downloadBtn.setText(R.string.update_app_download);
                    progressBar.setVisibility(View.GONE);
                    install(apks[0]);
                }
            }).start();
        }
    };

    private void failed() {
        downloadBtn.setEnabled(true);
        downloadBtn.setText(R.string.update_app_download);
        progressBar.setVisibility(View.GONE);
        Toast.makeText(mContext, R.string.update_app_fail, Toast.LENGTH_SHORT).show();
    }

    /** app/config.json, read for the address of the current package that the server names. */
    static class UpdateConfigAPI extends ConfigAPI {
        UpdateConfigAPI(Context context) {
            super(context);
        }

        String getUpdateUrl() {
            return parseResponse(requestPost(new BaseParams(), false));
        }

        @Override
        protected <T> T doParse(JSONObject jObj) {
            JSONObject config = jObj == null ? null : jObj.optJSONObject("config");
            return (T) (config == null ? null : config.optString("update_url", null));
        }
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
