/*
 * Shows the videos the user has bought. onCreate attaches a VideosAdapter and calls getVideos
 * once, which shows a loading text and runs BoughtVideoTask. On completion it either fills the
 * adapter and hides the text, or switches the text to the no-videos message and adds a toast when
 * the server reports an error. MobclickAgent records the page in onResume and onPause.
 */
package com.fendaza.baidu.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.sup.BaseActivity;
import com.fendaza.baidu.model.business.BoughtVideoTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.fendaza.baidu.pojo.VideoModel;
import com.fendaza.baidu.view.adapter.VideosAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BoughtVideosActivity extends BaseActivity {
    /**
     * Holds the last non-empty list received; it stays null when the load returns nothing.
     */
    List<VideoModel> videoList;

    ListView videosListView;
    TextView noVideoTv;

    VideosAdapter videosAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bought_videos);

        noVideoTv = (TextView) findViewById(R.id.activity_bought_videos_no_video_tv);
        videosListView = (ListView) findViewById(R.id.activity_bought_videos_listview);

        initTitle(-1);
        initView();
        getVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BoughtVideosActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BoughtVideosActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        videosAdapter = new VideosAdapter(mContext);
        videosListView.setAdapter(videosAdapter);
    }

    private void getVideos() {
        // The same text view serves as both the loading indicator and the empty-state message, so
        // it is shown before the request starts.
        noVideoTv.setText(R.string.loading);
        noVideoTv.setVisibility(View.VISIBLE);
        new BoughtVideoTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                List<VideoModel> tempVideos = (List<VideoModel>) obj[1];
                // Only a list with entries reaches the adapter; a null or empty result leaves the
                // adapter as it was.
                if (null != tempVideos && tempVideos.size() > 0) {
                    noVideoTv.setVisibility(View.GONE);
                    videoList = tempVideos;
                    videosAdapter.updateList(videoList);
                } else {
                    noVideoTv.setText(R.string.no_videos_now);
                    noVideoTv.setVisibility(View.VISIBLE);

                    // A toast appears only for a non-zero code; the message falls back to the
                    // generic load-failure text when it is null or empty.
                    if (null != errorInfo && errorInfo.errorCode != 0) {
                        String errMsg = (null != errorInfo.errorMsg && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.get_data_fail);
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).start();
    }

    /**
     * Title-bar hooks from BaseActivity: the title view in this layout, the default left button,
     * the right button setup and the bought-videos title.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_bought_videos_title;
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
        return R.string.video_already_bought;
    }

}
