/*
 * Shows the daily login reward screen: onCreate starts a RewardPointTask at once, and only when
 * that task reports back is a tap on the parent layout wired to close the screen. If the returned
 * status has a zero error code, a toast confirming the reward points is also shown. onResume and
 * onPause report the page and the session to MobclickAgent.
 */
package com.fendaza.baidu.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.fendaza.baidu.R;
import com.fendaza.baidu.model.business.RewardPointTask;
import com.fendaza.baidu.model.business.callback.TaskOverCallback;
import com.fendaza.baidu.model.http.api.sup.BaseAPI;
import com.umeng.analytics.MobclickAgent;

/**
 * 每天签到领取奖励的activity
 */
public class Award4LoginActivity extends FragmentActivity {

    Context mContext;
    View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_award_for_login);
        this.sendAward(); // 发送奖励
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Award4LoginActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Award4LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化视图控件方法
     */
    private void initView() {
        parentView = findViewById(R.id.activity_award_for_login_parent_layout);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 奖励用户
     */
    private void sendAward() {
        new RewardPointTask(this, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // Attaching the close listener here, not in onCreate, means tapping the layout
                // does nothing until the reward request has finished.
                initView();

                // The first callback argument is the request status; a null status or any non-zero
                // code skips the toast and gives no other feedback.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                if (null != errorInfo && errorInfo.errorCode == 0) {
                    Toast.makeText(mContext, "您成功获得每日登陆奖励积分", Toast.LENGTH_SHORT).show();
                }
            }
        }).start();
    }

}
