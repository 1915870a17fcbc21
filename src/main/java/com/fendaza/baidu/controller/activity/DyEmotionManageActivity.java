/*
 * Shows the available emotion collections and lets the user install or remove each one through the
 * adapter's option callback. An install runs three background tasks in a chain: the download of
 * the collection's archive into the external cache, extraction of that archive into the same
 * directory path, and an import that reads package.json from the extracted directory. Each stage's
 * callback starts the next stage and returns early; otherwise it shows a toast and refreshes the
 * list itself. A removal runs RemoveEmotionTask. A successful import and a completed removal both
 * send the same broadcast, and every install or remove option also sends an event report.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.DownloadTask;
import com.fendaza.baidu.model.business.EmotionCollectionListTask;
import com.fendaza.baidu.model.business.EmotionsImportTask;
import com.fendaza.baidu.model.business.EventReportTask;
import com.fendaza.baidu.model.business.RemoveEmotionTask;
import com.fendaza.baidu.model.business.ZipExtractorTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.pojo.EmotionCollectionModel;
import com.fendaza.baidu.pojo.dto.EventReportMethodParams;
import com.fendaza.baidu.view.adapter.EmotionManageListAdapter;

import java.io.File;
import java.util.List;

/**
 * 动态表情管理界面
 * 
 */
public class DyEmotionManageActivity extends BaseActivity implements EmotionManageListAdapter.EmotionCollectionOptionClick {
    public static final int REQUEST_CODE = 1156;
    ListView emotionCollListView;
    EmotionManageListAdapter emotionManageListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_emotion_manage);
        emotionCollListView = (ListView) findViewById(R.id.activity_dynamic_emotion_manage_listview);
        initTitle(-1);
        // The adapter must exist before getCollection runs, because the list callback pushes its
        // data straight into it.
        initListView();
        getCollection();
    }

    private void initListView() {
        if (emotionCollListView != null) {
            // The adapter starts with no data, and this activity is registered as its option
            // listener, so install and remove taps arrive in onOption.
            emotionManageListAdapter = new EmotionManageListAdapter(mContext, null,
                    this);
            emotionCollListView.setAdapter(emotionManageListAdapter);
        }
    }

    private void getCollection() {
        showProgressBar(R.string.loading);
        new EmotionCollectionListTask(mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T ... obj) {
                hideProgressBar();
                // Task results arrive positionally: the collection list is at index 1, and index 0
                // is not read here.
                List<EmotionCollectionModel> collectionList = (List<EmotionCollectionModel>) obj[1];
                // A null or empty list only shows a toast, and the adapter keeps whatever it
                // already showed.
                if (collectionList == null || collectionList.size() <= 0) {// 没有列表数据
                    Toast.makeText(mContext, "暂时没有表情可用", Toast.LENGTH_LONG).show();
                    return;
                }
                if (emotionManageListAdapter != null) {
                    emotionManageListAdapter.update(collectionList);
                }
            }
        }).start();
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_dynamic_emotion_manage_title;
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
        return R.string.emotion;
    }

    @Override
    public void onOption(boolean isDownload, EmotionCollectionModel model, View v) {
    	LogUtils.SystemOut("--- model id = "+model.id);
        // isDownload selects the install chain; false means the imported emotions are removed.
        if (isDownload) {
            // 下载对应的表情压缩包实现表情导入
            if (model.download_url != null && model.download_url.length() > 0) {
                // The download goes to <external cache>/fendaza/dyemotion/collection_<id>, e.g.
                // collection_12 for id 12. The extraction step reuses this same path, so the two
                // must stay in sync.
                new DownloadTask(mContext, model.download_url, mContext
                        .getExternalCacheDir().getPath()
                        + "/fendaza/dyemotion/collection_"+model.id, new DownloadTaskOver(
                        model, v)).start();
            } else {
                // No download starts here, yet the install event below is still reported.
                Toast.makeText(mContext, "下载地址为空", Toast.LENGTH_SHORT).show();
            }
            // The install event is reported as soon as the option is handled, before the download
            // finishes and even when the URL is empty.
            eventReport(model.id, true);
        } else {
            // 移除导入的表情
            new RemoveEmotionTask(mContext, new TaskOverCallback() {

                @Override
                public <T> void onTaskOver(T ... obj) {
                    // The removal result is not inspected: the list is refreshed and the broadcast
                    // is sent unconditionally.
                    emotionManageListAdapter.notifyDataSetChanged();
                    // 发送广播
                    sendImportDynamicBroadcast();
                }
            }, model.id).start();
            // 事件上报
            eventReport(model.id, false);
        }
    }

    /**
     * Maps the flag to the event name "install_emotion" or "uninstall_emotion" and sends the
     * collection id as ref_id.
     */
    private void eventReport(Integer emotionCollectionId, boolean isInstall) {
        EventReportMethodParams params = new EventReportMethodParams();
        if (isInstall) {
            params.event = "install_emotion";
        } else {
            params.event = "uninstall_emotion";
        }
        params.ref_id = emotionCollectionId;
        new EventReportTask(mContext).start(params);
    }

    /**
     * Handles the end of the download stage, keeping the model and view so they can be passed on
     * to the extraction stage.
     */
    class DownloadTaskOver implements TaskOverCallback {
        private EmotionCollectionModel model;
        View v;

        public DownloadTaskOver(EmotionCollectionModel model, View v) {
            this.model = model;
            this.v = v;
        }

        @Override
        public <T> void onTaskOver(T ... obj) {
            // Index 1 holds the cancel flag and index 2 holds the downloaded archive file.
            Boolean isCancel = (Boolean) obj[1];
            if (!isCancel) {// 检测压缩包是否下载成功
                File zipFile = (File) obj[2];
                if (zipFile != null && zipFile.exists()) {
                    // Extraction targets the same directory path the download was written to, so
                    // the archive and its contents share collection_<id>.
                    new ZipExtractorTask(zipFile.getAbsolutePath(), mContext
                            .getExternalCacheDir().getPath()
                            + "/fendaza/dyemotion/collection_"+model.id, mContext, true,
                            new ZipExtractorTaskOver(model, v)).start();
                    // Returns without refreshing, because the next stage's callback refreshes the
                    // list when it finishes.
                    return;
                } else {
                    Toast.makeText(mContext, model.name + "表情导入失败", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(mContext, model.name + "表情导入被取消", Toast.LENGTH_SHORT)
                        .show();
            }
            // Reached only on cancellation or a missing archive, so the list is refreshed here
            // instead of by a later stage.
            emotionManageListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles the end of extraction and starts the import from the extracted directory.
     */
    class ZipExtractorTaskOver implements TaskOverCallback {
        private EmotionCollectionModel model;
        View v;

        public ZipExtractorTaskOver(EmotionCollectionModel model, View v) {
            this.model = model;
            this.v = v;
        }

        @Override
        public <T> void onTaskOver(T ... obj) {
            // Same result layout as the download stage: the cancel flag at index 1 and the output
            // directory at index 2.
            Boolean isCancel = (Boolean) obj[1];
            if (!isCancel) {// 检测是否导入成功
                final File unzipFile = (File) obj[2];
                if (unzipFile != null && unzipFile.exists()) {// 目录是否存在
                    // The import expects a package.json at the top of the extracted directory, for
                    // example <dir>/collection_12/package.json.
                    final String packagePath = unzipFile.getAbsolutePath()
                            + "/package.json";// json文件路径
                    // 表情素材导入
                    new EmotionsImportTask(packagePath, mContext,
                            new TaskOverCallback() {

                                @Override
                                public <T> void onTaskOver(T ... obj) {
                                    // The import task reports success as a Boolean at index 0;
                                    // null counts as a failure.
                                    Boolean result = (Boolean) obj[0];
                                    if (result != null && result) {
                                        sendImportDynamicBroadcast();
                                    } else {
                                        Toast.makeText(mContext,
                                                model.name + "表情导入失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    emotionManageListAdapter
                                            .notifyDataSetChanged();
                                }
                            }).start();
                    // Returns early because the import callback performs the list refresh.
                    return;
                } else {
                    // 解压压缩包失败
                    Toast.makeText(mContext, model.name + "表情目录不存在", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(mContext, model.name + "表情导入被取消", Toast.LENGTH_SHORT)
                        .show();
            }
            // Runs on cancellation or a missing directory, the cases where no import was started.
            emotionManageListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Uses the action string "intent_filter_receiver_import_dynamic"; only receivers registered
     * for this exact string will be notified.
     */
    private void sendImportDynamicBroadcast() {
        Intent intent = new Intent("intent_filter_receiver_import_dynamic");
        sendBroadcast(intent);
    }
}
